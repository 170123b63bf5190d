// METARをもとに、飛行の困難の程度を示す数値を算出する
public class HiVisualFlightIndex
{
    final float MAXVISI = (float)10000.0;
    final float MINVISI = (float)5000.0;
    final float MAXCLOUD = (float)5000.0;
    final float MINCLOUD = (float)1000.0;
    final float MAXWIND = (float)36.0;
    final float BESTWIND = (float)12.0;
    final float MAXTEMP = (float)40.0;
    final float BESTTEMP = (float)15.0;

    final float WEIGHTVISI = (float)1.0;
    final float WEIGHTCLOUD = (float)1.0;
    final float WEIGHTGUST = (float)0.7;
    final float WEIGHTWINDLOWER = (float)0.1;
    final float WEIGHTWINDUPPER = (float)0.3;
    final float WEIGHTWXHEAVY = (float)0.3;
    final float WEIGHTWXMEDIUM = (float)0.2;
    final float WEIGHTWXLIGHT = (float)0.1;
    final float WEIGHTTEMPUPPER = (float)0.1;
    final float WEIGHTTEMPLOWER = (float)0.05;

    final float VOLUME_FEW = (float)0.25;
    final float VOLUME_SCT = (float)0.5;
    final float VOLUME_BKN = (float)0.75;
    final float VOLUME_OVC = (float)1.0;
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
     * The defaults sit at MAXVISI, MAXCLOUD, BESTWIND and BESTTEMP with no weather, so
     * flightIndex() returns 100 for them.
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
     * hidata1 to hidata3 are read as three cloud layers (height and cover text), hidata4 as the
     * wind group, hidata5 as the weather state and hidata6 as the temperature.
     */
    HiVisualFlightIndex(int int1, HiMetarData hidata1, HiMetarData hidata2, HiMetarData hidata3, HiMetarData hidata4, HiMetarData hidata5, HiMetarData hidata6)
    {
        setVisibility(int1);
        float flt1 = hidata1.number();
        float flt2 = hidata2.number();
        float flt3 = hidata3.number();
        // The height is cast to int only for cloudVolume's below-1000 test.
        float flt4 = cloudVolume(hidata1.text(), (int)flt1);
        float flt5 = cloudVolume(hidata2.text(), (int)flt2);
        float flt6 = cloudVolume(hidata3.text(), (int)flt3);
        setCeiling(calculateCeiling(new float[] {flt1,flt2,flt3}, new float[] {flt4,flt5,flt6}));
        setWindSpeed(calculateWindSpeed(windSpeed(hidata4.text()), gustSpeed(hidata4.text())));
        setWeather(hidata5.state());
        setTemperature(hidata6.number());
    }//HiVisualFlightIndex()

    //===== メソッド群（呼び出す専用） =============================
    int flightIndex() // 飛行の困難係数を（率でなく）数値で返す
    {
        // Result is 100 × the mean of the visibility and ceiling ratios × the wind, weather and
        // temperature factors. Visibility 5000 and ceiling 1000 with the other values at their
        // best give 100 × (0.5 + 0.5) / 2 = 50.
        float flt1;
        float flt2;
        float flt3;
        float flt4;
        float flt5;
        float flt6;
        if (visibility > MAXVISI)
            flt1 = (float)MAXVISI;
        else
            flt1 = visibility;
        float ret = (float)((float)(flt1 + 0))/(float)(0 + MAXVISI);
        flt1 = ret * WEIGHTVISI;
        if (ceiling > MAXCLOUD)
            flt2 = (float)MAXCLOUD;
        else
            flt2 = ceiling;
        // The offset keeps a low ceiling from zeroing the score: ceiling 0 still gives 3000 / 8000
        // = 0.375.
        flt3 = (float)3000.0; // 雲高評価のオフセット
        flt2 = (float)((float)(flt2 + flt3) / (float)(MAXCLOUD + flt3));
        flt2 *= WEIGHTCLOUD;
        flt3 = (float)BESTWIND;
        // The distance from BESTWIND is scaled by MAXWIND - BESTWIND = 24, and wind above BESTWIND
        // weighs three times more. 24 gives 1 - 0.5 × 0.3 = 0.85, while 6 gives 1 - 0.25 × 0.1 =
        // 0.975.
        ret = (float)Math.abs((double)(windspeed - flt3));
        flt3 = (ret/(MAXWIND - BESTWIND));
        if (windspeed > BESTWIND)
            ret = (float)((float)1.0 - (float)(flt3 * WEIGHTWINDUPPER));
        else
            ret = (float)((float)1.0 - (float)(flt3 * WEIGHTWINDLOWER));
        flt3 = ret;
        ret = (float)1.0;
        // A weather value outside 1 to 3 leaves this factor at 1.0.
        if (weather == HEAVYWX)
            ret = (float)(ret + ((float)WEIGHTWXHEAVY * -1));
        else if (weather == LIGHTWX)
            ret = (float)(ret + ((float)WEIGHTWXLIGHT * -1));
        else if (weather == MEDIUMWX)
            ret = (float)(ret + ((float)WEIGHTWXMEDIUM * -1));
        flt4 = ret; // 天候係数
        ret = (float)1.0;
        // No penalty applies between 0 and BESTTEMP. 40 gives 1 - 1 × 0.1 = 0.9, and -25 gives 1 -
        // 1 × 0.05 = 0.95.
        if (temperature > BESTTEMP)
            ret = (float)(ret + ((float)((float)(temperature + (float)(BESTTEMP * -1))/(MAXTEMP + (float)(BESTTEMP * -1))) * WEIGHTTEMPUPPER) * -1);
        else if (temperature < 0)
            ret = (float)(ret + ((float)((float)Math.abs((double)temperature)/(float)25.0) * (float)WEIGHTTEMPLOWER) * -1);//低温側の基準0℃を25℃として係数計算
        flt5 = ret;
        flt6 = (float)(flt3 * flt5 * flt4);
        ret = 100;
        // Adding 0.5 before the int cast rounds a non-negative result to the nearest integer.
        return (int)((float)(ret * (float)((float)(flt1 + flt2)/2) * flt6) + (float)0.5);// 困難度の算出、小数点以下は四捨五入
    }//flightIndex

    void setTemperature(float flt)
    {
        temperature = flt;
    }//setTemperature

    void setWeather(int int1)
    {
        weather = int1;
    }//setWeather

    void setWindSpeed(float flt)
    {
        windspeed = flt;
    }//setWindSpeed

    void setWindSpeed(float flt1, float flt2)
    {
        setWindSpeed(calculateWindSpeed(flt1, flt2));
    }//setWindSpeed

    void setCeiling(float flt)
    {
        ceiling = flt;
    }//setCeiling

    void setVisibility(float flt)
    {
        visibility = flt;
    }//setVisibility

    //===== メソッド群（内部組込用） =============================

    float calculateWindSpeed(float flt1, float flt2) // 平均の風速とガスト値により、評価用の風速を算出
    {
        // A gust of 0 means there was no gust group. Mean 10 with gust 20 gives 10 + 10 × 0.7 =
        // 17.
        if (flt2 == 0)
            return flt1;
        else
            return (flt1 + (float)((float)(flt2+(flt1*-1))*WEIGHTGUST));
    }//calculateWindSpeed

    float calculateCeiling(float[] flt1, float[] flt2) // 雲高値と雲量により、実際の雲高値を計算
    {
        int int2 = 0;
        float flt5;
        float flt9 = (float)5000.0;
        float flt3 = 0;
        // Covers are summed until they reach VOLUME_BKN, and int2 then holds the index of the
        // layer that reached it. If the sum never reaches it, int2 ends at 3 and 5000 is returned.
        for (int2=0; int2 < 3; int2++) {
            flt3 += flt2[int2];
            if ( flt3 >= VOLUME_BKN )
                break;
        }
        if (int2 == 2) { // 3つそろっている
            // This averages two interpolations toward layer 2, one from layer 1 and one from layer
            // 0, each weighted by the covers.
            flt5 = (float)((float)(flt1[1] + (float)(((float)(flt1[2]-flt1[1])*flt2[2]) / (flt2[2] + flt2[1])) + flt1[0] + (float)(((float)(flt1[2]-flt1[0])*flt2[2]) / (flt2[2] + flt2[0])))*(float)0.5);
            flt9 = flt5;
        } else if (int2 == 1) { // 2つそろっている
            // With SCT at 1000 and BKN at 3000, the sum reaches 1.25 at int2 = 1, giving 1000 +
            // 2000 × 0.75 / 1.25 = 2200.
            flt5 = (float)(flt1[0] + (float)(((float)(flt1[1]-flt1[0])*flt2[1]) / (flt2[1] + flt2[0])));
            flt9 = flt5;
        } else if (int2 == 0) { // 1つだけそろっている
            flt5 = (float)flt1[0];
            flt9 = flt5;
        }
        return flt9;
    }//calculateCeiling

    float cloudVolume(String str1, int int1) // METARから雲量を算出
    {
        float flt1 = (float)0;
        if (str1.length() == 0)
            return flt1;
        // A non-empty text shorter than three characters makes substring throw.
        String str2 = str1.substring(0, 3);
        if (str2.equals("FEW"))
            flt1 = (float)VOLUME_FEW;
        else if (str2.equals("SCT"))
            flt1 = (float)VOLUME_SCT;
        else if (str2.equals("BKN"))
            flt1 = (float)VOLUME_BKN;
        else if (str2.equals("OVC"))
            flt1 = (float)VOLUME_OVC;
        // SCT at 800 becomes 0.625; OVC stays at 1.0.
        if ((flt1 < VOLUME_OVC) && (int1 < 1000))
            flt1 += 0.125; // 雲高が1000未満の場合に定数を加算
        return (float)flt1;
    }

    int windSpeed(String str1) // METARにより風速を算出（gustは別）
    {
        if (str1.length() < 5)
            return (int)0;
        // This reads the two digits after the three-digit direction, e.g. "27015G25KT" gives 15.
        // Non-digits throw NumberFormatException.
        String str2 = str1.substring(3, 5);
        return (new Integer(str2)).intValue();
    }

    int gustSpeed(String str1) // METARよりgustの数値を算出
    {
        if (str1.length() < 8)
            return (int)0;
        String str2;
        // For "27015G25KT", char 5 is 'G' and chars 6 to 7 give 25.
        if (str1.charAt(5) != 'G')
            return (int)0; //GUST無しの場合
        str2 = str1.substring(6, 8);
        return (new Integer(str2)).intValue();
    }
}//HiVisualFlightIndex
