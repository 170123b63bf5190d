// METARをもとに、飛行の困難の程度を示す数値を算出する
public class HiVisualFlightIndex
{
    /**
     * Visibility and ceiling above MAXVISI and MAXCLOUD score as if equal to them; wind is scored
     * by its distance from BESTWIND over the span up to MAXWIND, and temperature loses points
     * above BESTTEMP over the span up to MAXTEMP.
     */
    final float MAXVISI = 10000.0f;
    final float MINVISI = 5000.0f;
    final float MAXCLOUD = 5000.0f;
    final float MINCLOUD = 1000.0f;
    final float MAXWIND = 36.0f;
    final float BESTWIND = 12.0f;
    final float MAXTEMP = 40.0f;
    final float BESTTEMP = 15.0f;

    /**
     * These weights set how far each factor can lower the index; the WX weights are subtracted
     * from 1 by weather code, and the WIND and TEMP pairs apply above and below the best value.
     */
    final float WEIGHTVISI = 1.0f;
    final float WEIGHTCLOUD = 1.0f;
    final float WEIGHTGUST = 0.7f;
    final float WEIGHTWINDLOWER = 0.1f;
    final float WEIGHTWINDUPPER = 0.3f;
    final float WEIGHTWXHEAVY = 0.3f;
    final float WEIGHTWXMEDIUM = 0.2f;
    final float WEIGHTWXLIGHT = 0.1f;
    final float WEIGHTTEMPUPPER = 0.1f;
    final float WEIGHTTEMPLOWER = 0.05f;

    /**
     * Cover fractions for the METAR cover codes are summed by calculateCeiling; the weather codes
     * below select the WX weights in flightIndex.
     */
    final float VOLUME_FEW = 0.25f;
    final float VOLUME_SCT = 0.5f;
    final float VOLUME_BKN = 0.75f;
    final float VOLUME_OVC = 1.0f;
    final int NOWEATHER = 0;
    final int LIGHTWX = 1;
    final int MEDIUMWX = 2;
    final int HEAVYWX = 3;

    // instance variables
    float visibility; // 視界
    float ceiling; // 雲高
    float windspeed; // 風速
    float temperature; // 温度
    int weather; // 天候係数

    /**
     * Every default sits at the best value of its factor, so flightIndex returns 100 for an object
     * built this way.
     */
    HiVisualFlightIndex()
    {
        visibility = 10000;
        ceiling = 5000;
        windspeed = 12;
        temperature = 15;
        weather = NOWEATHER;
    }//HiVisualFlightIndex()

    HiVisualFlightIndex(float vis, float cei, float win, float tem, int wx)
    {
        visibility = vis;
        ceiling = cei;
        windspeed = win;
        temperature = tem;
        weather = wx;
    }//HiVisualFlightIndex()

    /**
     * cloud1 to cloud3 are read as three cloud layers (height and cover text), wind as the wind
     * group, wx as the weather state and temp as the temperature.
     */
    HiVisualFlightIndex(int visi, HiMetarData cloud1, HiMetarData cloud2, HiMetarData cloud3, HiMetarData wind, HiMetarData wx, HiMetarData temp)
    {
        setVisibility(visi);
        // Heights are cast to int only for the below-1000 test in cloudVolume; the float values go
        // to calculateCeiling.
        float height1 = cloud1.number();
        float height2 = cloud2.number();
        float height3 = cloud3.number();
        float volume1 = cloudVolume(cloud1.text(), (int)height1);
        float volume2 = cloudVolume(cloud2.text(), (int)height2);
        float volume3 = cloudVolume(cloud3.text(), (int)height3);
        setCeiling(calculateCeiling(new float[] {height1,height2,height3}, new float[] {volume1,volume2,volume3}));
        // Mean and gust are both parsed from the same wind text and combined into one
        // gust-weighted speed.
        setWindSpeed(calculateWindSpeed(windSpeed(wind.text()), gustSpeed(wind.text())));
        setWeather(wx.state());
        setTemperature(temp.number());
    }//HiVisualFlightIndex()

    //===== メソッド群（呼び出す専用） =============================
    int flightIndex() // 飛行の困難係数を（率でなく）数値で返す
    {
        float visiRate;
        float cloudRate;
        float work;
        float weatherRate;
        float tempRate;
        float rate;
        if (visibility > MAXVISI)
            visiRate = MAXVISI;
        else
            visiRate = visibility;
        // Visibility becomes a fraction of MAXVISI, e.g. 5000 gives 0.5.
        float value = visiRate / MAXVISI;
        visiRate = value * WEIGHTVISI;
        if (ceiling > MAXCLOUD)
            cloudRate = MAXCLOUD;
        else
            cloudRate = ceiling;
        // The 3000 offset keeps a zero ceiling at 3000/8000 = 0.375 instead of 0; a 1000 ceiling
        // gives 4000/8000 = 0.5.
        work = 3000.0f; // 雲高評価のオフセット
        cloudRate = (cloudRate + work) / (MAXCLOUD + work);
        cloudRate *= WEIGHTCLOUD;
        // The distance from BESTWIND is scaled by the 24-unit span: 24 gives 12/24 = 0.5 and a
        // factor of 1 − 0.5 × 0.3 = 0.85, while 0 gives 1 − 0.5 × 0.1 = 0.95; speeds past MAXWIND
        // keep lowering the factor.
        work = BESTWIND;
        value = Math.abs(windspeed - work);
        work = (value/(MAXWIND - BESTWIND));
        if (windspeed > BESTWIND)
            value = 1.0f - work * WEIGHTWINDUPPER;
        else
            value = 1.0f - work * WEIGHTWINDLOWER;
        // work now holds the wind factor and value is reused for the weather factor; codes other
        // than the three listed, NOWEATHER included, leave it at 1.
        work = value;
        value = 1.0f;
        if (weather == HEAVYWX)
            value = value + (WEIGHTWXHEAVY * -1);
        else if (weather == LIGHTWX)
            value = value + (WEIGHTWXLIGHT * -1);
        else if (weather == MEDIUMWX)
            value = value + (WEIGHTWXMEDIUM * -1);
        weatherRate = value; // 天候係数
        // Temperatures from 0 up to BESTTEMP keep 1; 40 gives 1 − 25/25 × 0.1 = 0.9 and −25 gives
        // 1 − 0.05 = 0.95.
        value = 1.0f;
        if (temperature > BESTTEMP)
            value = value + ((temperature + (BESTTEMP * -1))/(MAXTEMP + (BESTTEMP * -1)) * WEIGHTTEMPUPPER) * -1;
        else if (temperature < 0)
            value = value + (Math.abs(temperature)/25.0f * WEIGHTTEMPLOWER) * -1;//低温側の基準0℃を25℃として係数計算
        tempRate = value;
        // The wind, temperature and weather factors multiply, and each is at most 1, so together
        // they can only scale the result down.
        rate = work * tempRate * weatherRate;
        value = 100;
        // Visibility and cloud scores are averaged, scaled by rate and by 100, and rounded by
        // adding 0.5 before truncation; visibility 5000, ceiling 1000 and wind 24 give 100 × 0.5 ×
        // 0.85 = 42.5, returned as 43.
        return (int)(value * ((visiRate + cloudRate)/2) * rate + 0.5f);// 困難度の算出、小数点以下は四捨五入
    }//flightIndex

    void setTemperature(float temp)
    {
        temperature = temp;
    }//setTemperature

    void setWeather(int wx)
    {
        weather = wx;
    }//setWeather

    void setWindSpeed(float speed)
    {
        windspeed = speed;
    }//setWindSpeed

    /**
     * Mean and gust are combined through calculateWindSpeed before storing, e.g. 10 and 20 store
     * 17.
     */
    void setWindSpeed(float mean, float gust)
    {
        setWindSpeed(calculateWindSpeed(mean, gust));
    }//setWindSpeed

    void setCeiling(float height)
    {
        ceiling = height;
    }//setCeiling

    void setVisibility(float visi)
    {
        visibility = visi;
    }//setVisibility

    //===== メソッド群（内部組込用） =============================

    float calculateWindSpeed(float mean, float gust) // 平均の風速とガスト値により、評価用の風速を算出
    {
        // A gust of 0 means no gust; otherwise 70% of the gust excess is added, so mean 10 and
        // gust 20 give 10 + 10 × 0.7 = 17.
        if (gust == 0)
            return mean;
        else
            return (mean + (gust+(mean*-1))*WEIGHTGUST);
    }//calculateWindSpeed

    float calculateCeiling(float[] heights, float[] volumes) // 雲高値と雲量により、実際の雲高値を計算
    {
        // 5000 is the result when the summed cover of all three layers stays below VOLUME_BKN,
        // e.g. three FEW layers.
        int layer = 0;
        float height = 5000.0f;
        float volume = 0;
        // Covers are summed until they reach VOLUME_BKN, and layer then holds the index of the
        // layer that reached it. If the sum never reaches it, layer ends at 3 and 5000 is returned.
        for (layer=0; layer < 3; layer++) {
            volume += volumes[layer];
            if ( volume >= VOLUME_BKN )
                break;
        }
        // Two interpolations toward the third layer, one from the second layer and one from the
        // first, are averaged; FEW 1000, FEW 2000 and SCT 3000 give (2000 + 667 + 1000 + 1333) ×
        // 0.5 = 2500.
        if (layer == 2) { // 3つそろっている
            height = (heights[1] + ((heights[2]-heights[1])*volumes[2]) / (volumes[2] + volumes[1]) + heights[0] + ((heights[2]-heights[0])*volumes[2]) / (volumes[2] + volumes[0]))*0.5f;
        } else if (layer == 1) { // 2つそろっている
            // With SCT at 1000 and BKN at 3000, the sum reaches 1.25 at layer = 1, giving 1000 +
            // 2000 × 0.75 / 1.25 = 2200.
            height = heights[0] + ((heights[1]-heights[0])*volumes[1]) / (volumes[1] + volumes[0]);
        } else if (layer == 0) { // 1つだけそろっている
            // A single BKN or OVC first layer sets the ceiling at its own height.
            height = heights[0];
        }
        return height;
    }//calculateCeiling

    float cloudVolume(String cloud, int height) // METARから雲量を算出
    {
        float volume = 0;
        // Empty cover text counts as no cloud and skips the low-cloud addition; non-empty text
        // must have at least three characters or substring throws.
        if (cloud.length() == 0)
            return volume;
        String cover = cloud.substring(0, 3);
        if (cover.equals("FEW"))
            volume = VOLUME_FEW;
        else if (cover.equals("SCT"))
            volume = VOLUME_SCT;
        else if (cover.equals("BKN"))
            volume = VOLUME_BKN;
        else if (cover.equals("OVC"))
            volume = VOLUME_OVC;
        // Layers below 1000 gain 0.125, so FEW at 800 counts 0.375; an unrecognised cover with a
        // low height still gets 0.125, and OVC stays at 1.0.
        if ((volume < VOLUME_OVC) && (height < 1000))
            volume += 0.125; // 雲高が1000未満の場合に定数を加算
        return volume;
    }

    int windSpeed(String wind) // METARにより風速を算出（gustは別）
    {
        // Text shorter than five characters gives 0; otherwise characters 3 and 4 are the speed,
        // so 27015KT gives 15, and non-digits there throw NumberFormatException.
        if (wind.length() < 5)
            return 0;
        String speed = wind.substring(3, 5);
        return (new Integer(speed)).intValue();
    }

    int gustSpeed(String wind) // METARよりgustの数値を算出
    {
        // Only a G at index 5 followed by two digits counts, e.g. 27015G25KT gives 25; shorter
        // text or no G gives 0, which calculateWindSpeed treats as no gust.
        if (wind.length() < 8)
            return 0;
        String gust;
        if (wind.charAt(5) != 'G')
            return 0; //GUST無しの場合
        gust = wind.substring(6, 8);
        return (new Integer(gust)).intValue();
    }
}//HiVisualFlightIndex
