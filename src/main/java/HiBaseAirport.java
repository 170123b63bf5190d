/*
 * Shows the latest weather report for the station's base airport in a floating panel,
 * colour-coding each field and deriving a condition label and a flight index. initBase takes the
 * folder, airport and sound settings from station, restores the panel's size and frame, shows the
 * first report and registers for two notifications, so it must run before anything else.
 * setLatestMetar reads the newest saved report through readLatestMetar and splits it with
 * metarElements. toMetarData parses it into a fixed 14-slot HiMetarData array, in the order type,
 * time, wind, variable wind, visibility, runway visibility, weather, three cloud layers,
 * temperature, pressure, trend and remarks. Slot states of 0, 1 and 2 become normal, caution and
 * warning colours. The notification handlers refresh the stored settings and redraw, and destruct
 * saves the frame and size toggle that initBase restores.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSSound;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSGregorianDate;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSTimeZone;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.FileInputStream;

public class HiBaseAirport extends NSObject
{
    /**
     * Supplies the record folder, base airport, sound, alpha and local-time settings read by
     * initBase and setLatestMetar.
     */
    public HiStation station;
    
    public NSPanel basePanel; // 基点フライトデータのパネル

    public NSMenuItem menu;
    public NSTextField nameText; // 基点飛行場名
    public NSTextField kindText; // 基点種類表示
    public NSTextField timeText; // 基点時刻表示
    public NSTextField windText; // 基点風向風速表示
    public NSTextField variText; // 基点風向可変範囲表示
    public NSTextField visiText; // 基点地上視程表示
    public NSTextField rwvisiText; // 基点滑走路視程表示
    public NSTextField weatherText; // 基点天気表示
    public NSTextField cloud1Text; // 基点雲表示
    public NSTextField cloud2Text; // 基点雲表示
    public NSTextField cloud3Text; // 基点雲表示
    public NSTextField tempText; // 基点気温表示
    public NSTextField pressText; // 圧力表示
    public NSTextField trendText; // トレンド表示
    public NSTextField remarkText; // 備考表示
    public NSTextField conditionText; // 気象状態表示
    public NSTextField indexText; // フライト指数
    public NSButton resizeButton; // リサイズボタン

    /**
     * Wraps basePanel so that showWindow and close can toggle it; it is created in initBase and is
     * null before then.
     */
    NSWindowController panel;

    /**
     * Replaced when a manager notification reports a base change; its name selects both the report
     * file and the matching METAR notifications.
     */
    Airport base; // 基点飛行場
    /**
     * Directory searched by readLatestMetar for the file "<airport name>_0.metar".
     */
    String recordFolder; // 記録フォルダ
    /**
     * An empty string turns off the sound played on a condition change.
     */
    String conditionSound; // 状態効果音
    
    void initBase()
    {
	recordFolder = station.recordFolder();
	base = station.baseAirport();
	conditionSound = station.conditionSound();

	panel = new NSWindowController(basePanel); // パネル初期化
	// The stored value is the resize button state saved by destruct; a missing key reads as 0, so
	// the compact size is the default.
	int size = NSUserDefaults.standardUserDefaults().integerForKey("BasePanelSize");
	resizeButton.setState(size);
	// actResizeButton shrinks the panel when the state is 0; the saved frame is applied
	// afterwards, so a stored frame overrides this computed one.
	if (size == 0)
	    actResizeButton(this);
	basePanel.setFrameUsingName("BaseWindow");

	changePanelAlpha(station.panelAlphaValue());

	// 最新のMETARを表示
	if (base.isValid()) {
	    // The panel is shown only for a valid base; otherwise it stays hidden until a manager
	    // notification supplies a valid airport.
	    setLatestMetar();
	    panel.showWindow(this);
	}

	// The selector names must match the handler methods exactly, including the single
	// NSNotification parameter, or the notifications are never delivered.
	NSNotificationCenter.defaultCenter().addObserver(this,
						   new NSSelector("handleManegerDataChange", new Class[]{NSNotification.class}),
						   "ManegeDataChanged", null);
	NSNotificationCenter.defaultCenter().addObserver(this,
						   new NSSelector("handleMetarDataChange", new Class[]{NSNotification.class}),
						   "MetarDataChanged", null);

    }
    
    void destruct()
    {
	// Persists the frame name and button state that initBase reads back, so both keys must stay in
	// step with it.
	basePanel.saveFrameUsingName("BaseWindow");
	NSUserDefaults.standardUserDefaults().setIntegerForKey(resizeButton.state(), "BasePanelSize");
    }

    boolean validateMenuItem(NSMenuItem theMenuItem)
    {
	// The title follows panel visibility, and the item is enabled only while the base airport is
	// valid.
	if (basePanel.isVisible()) {
	    theMenuItem.setTitle("拠点飛行場気象情報を隠す");
	} else {
	    theMenuItem.setTitle("拠点飛行場気象情報を表示する");
	}

	if (base.isValid())
	    return true;
	else
	    return false;
    }
    
    void setLatestMetar()
    {
	HiMetarData[] md;
	// 色分けのリセット
	cloud1Text.setTextColor(DEFINE.COLOR_NORMAL);
	cloud2Text.setTextColor(DEFINE.COLOR_NORMAL);
	cloud3Text.setTextColor(DEFINE.COLOR_NORMAL);
	visiText.setTextColor(DEFINE.COLOR_NORMAL);
	windText.setTextColor(DEFINE.COLOR_NORMAL);

	String metar = readLatestMetar(base.name()); // 最新のMETARを読み込む
	// MetarにInValid情報ならMETAR情報を表さない
	if (metar == null || metar.length() == 0 || !base.isValid()) {
	    md = noMetarData(); // METARの情報なし
	} else {
	    md = toMetarData(metar); // METARを情報に変換
	}
	    
	String name = base.name(); // 空港名を取得
	nameText.setStringValue(name); // 基点表示ラベルに空港名を表示する
	// With local time on, "120315Z" becomes "121215i", and the minutes keep the same positions, so
	// isSpecial gives the same answer for either form.
	String time = md[1].text();
	if (station.localTime()) { // 現地時？
	    time = toLocalTime(time);
	}
	timeText.setStringValue(time); // 基点表示ラベルに時刻を表示する
	String type = "METAR"; // METAR種別
	kindText.setTextColor(DEFINE.COLOR_NORMAL); // 通常色
	// Minutes other than 00 or 30 mark a special report; for example "120315Z" shows SPECI in the
	// warning colour.
	if (isSpecial(time)) {
	    type = "SPECI"; // SPECI種別
	    kindText.setTextColor(DEFINE.COLOR_WARNING); // 特殊文字
	} else if (md[0].text().equals("")) {
	    type = ""; // 種別不明
	}
	kindText.setStringValue(type);
	// An empty wind slot covers both noMetarData and NIL reports, so every field is cleared, the
	// condition becomes UNK and the index becomes UNABLE before any index is computed.
	if (md[2].text().equals("")) { // 風情報がないと全情報不明
	    windText.setStringValue(""); // 風
	    variText.setStringValue(""); // 風可変
	    visiText.setStringValue(""); // 視程
	    rwvisiText.setStringValue(""); // 滑走路視程
	    weatherText.setStringValue(""); // 天気
	    cloud1Text.setStringValue(""); // 雲１
	    cloud2Text.setStringValue(""); // 雲２
	    cloud3Text.setStringValue(""); // 雲３
	    tempText.setStringValue(""); // 気温
	    pressText.setStringValue(""); // 圧力
	    trendText.setStringValue(""); // トレンド
	    remarkText.setStringValue(""); // 備考
	    conditionText.setStringValue("UNK");
	    conditionText.setTextColor(DEFINE.COLOR_CONDITIONUNK);
	    conditionText.setBackgroundColor(DEFINE.COLOR_UNK);
	    indexText.setStringValue("UNABLE");
	    indexText.setTextColor(DEFINE.COLOR_CONDITIONUNK);
	    indexText.setBackgroundColor(DEFINE.COLOR_UNK);
	    return;
	}

	if (md[2].state() == 2) { // 風警報段階
	    windText.setTextColor(DEFINE.COLOR_WARNING); // 赤色
	} else if (md[2].state() == 1) { // 風注意報段階
	    windText.setTextColor(DEFINE.COLOR_CAUTION); // 黄色
	}
	windText.setStringValue(md[2].text()); // 風
	variText.setStringValue(md[3].text()); // 風可変
	// Only the visibility and cloud states are collected, and only the value 2 in them matters for
	// the IMC decision below.
	int status1 = 0;
	if (md[4].state() == 2) { // 視程が警報段階？
	    status1 = 2;
	    visiText.setTextColor(DEFINE.COLOR_WARNING); // 赤色
	} else if (md[4].state() == 1) { // 注意報ですか？
	    status1 = 1;
	    visiText.setTextColor(DEFINE.COLOR_CAUTION);
	}
	visiText.setStringValue(md[4].text()); // 視程
	// Runway visibility is always drawn in the caution colour, even when its text is empty.
	rwvisiText.setTextColor(DEFINE.COLOR_CAUTION);
	rwvisiText.setStringValue(md[5].text()); // 滑走路視程
	weatherText.setTextColor(DEFINE.COLOR_NORMAL);
	// Weather states 1, 2 and 3 (light, moderate, heavy) all share the caution colour.
	if (md[6].state() != 0) {
	    weatherText.setTextColor(DEFINE.COLOR_CAUTION);
	}
	weatherText.setStringValue(md[6].text()); // 天気
	int status2 = 0;
	if (md[7].state() == 2) { // 雲が警報段階？
	    status2 = 2;
	    cloud1Text.setTextColor(DEFINE.COLOR_WARNING); // 赤色
	} else if (md[7].state() == 1) { // 注意報ですか？
	    status2 = 1;
	    cloud1Text.setTextColor(DEFINE.COLOR_CAUTION);
	}
	cloud1Text.setStringValue(md[7].text()); // 雲１
	int status3 = 0;
	if (md[8].state() == 2) { // 雲が警報段階？
	    status3 = 2;
	    cloud2Text.setTextColor(DEFINE.COLOR_WARNING); // 赤色
	} else if (md[8].state() == 1) { // 注意報ですか？
	    status3 = 1;
	    cloud2Text.setTextColor(DEFINE.COLOR_CAUTION);
	}
	cloud2Text.setStringValue(md[8].text()); // 雲２
	int status4 = 0;
	if (md[9].state() == 2) { // 雲が警報段階？
	    status4 = 2;
	    cloud3Text.setTextColor(DEFINE.COLOR_WARNING); // 赤色
	} else if (md[9].state() == 1) { // 注意報ですか？
	    status4 = 1;
	    cloud3Text.setTextColor(DEFINE.COLOR_CAUTION);
	}
	cloud3Text.setStringValue(md[9].text()); // 雲３
	tempText.setStringValue(md[10].text()); // 気温
	pressText.setStringValue(md[11].text()); // 圧力
	trendText.setStringValue(md[12].text()); // トレンド
	remarkText.setStringValue(md[13].text()); // 備考

	// The previous label is captured before it is overwritten so that a change can trigger the
	// sound; on the first call it is the text field's initial content.
	String oldCondition = conditionText.stringValue();
	// IMC needs visibility or any cloud layer at warning level, meaning visibility under 5000 m or
	// more than half cover below 1000 ft; a report older than three hours gets the old-data
	// background instead.
	if (status2 == 2 || status3 == 2 || status4 == 2 || status1 == 2) {
	    conditionText.setStringValue("IMC");
	    conditionText.setTextColor(DEFINE.COLOR_CONDITIONIMC);
	    if (isLatestMetar(md[1].text())) {
		conditionText.setBackgroundColor(DEFINE.COLOR_IMC);
	    } else {
		conditionText.setBackgroundColor(DEFINE.COLOR_OLDDATA);
	    }
	} else if (!md[0].text().equals("")) {
	    conditionText.setStringValue("VMC");
	    conditionText.setTextColor(DEFINE.COLOR_CONDITIONVMC);
	    if (isLatestMetar(md[1].text())) {
		conditionText.setBackgroundColor(DEFINE.COLOR_VMC);
	    } else {
		conditionText.setBackgroundColor(DEFINE.COLOR_OLDDATA);
	    }
	} else {
	    conditionText.setStringValue("UNK");
	    conditionText.setTextColor(DEFINE.COLOR_CONDITIONUNK);
	    conditionText.setBackgroundColor(DEFINE.COLOR_UNK);
	}
	// 音声ファイルが指定されていれば鳴動する
	if (!oldCondition.equals(conditionText.stringValue()) && !conditionSound.equals("")) {
	    NSSound sound = NSSound.soundNamed(conditionSound);
	    if (sound != null) sound.play();
	}

	// METAR情報からフライト指数を計算し、表示する
	HiVisualFlightIndex vfi = new HiVisualFlightIndex(md[4].number(),
					 md[7],
					 md[8], md[9],
					 md[2],
					 md[6],
					 md[10]
							  );
	// The index is built from the visibility number, the three cloud slots, wind, weather and
	// temperature; it is banded below 25, 50 and 75, so a value of 60, for example, gets the
	// normal background.
	int flightIndex = vfi.flightIndex(); // フライト指数
	indexText.setStringValue(new Integer(flightIndex).toString());
	indexText.setTextColor(DEFINE.COLOR_CONDITIONVMC); // 通常の文字色
	if (flightIndex < 25) { // フライト指数が25未満なら
	    indexText.setTextColor(DEFINE.COLOR_CONDITIONIMC); // 赤色
	    indexText.setBackgroundColor(DEFINE.COLOR_INDEXWAR);
	} else if (flightIndex < 50) { // フライト指数が50未満なら
	    indexText.setBackgroundColor(DEFINE.COLOR_INDEXCAU);
	} else if (flightIndex < 75) { // フライト指数が75未満なら
	    indexText.setBackgroundColor(DEFINE.COLOR_INDEXNOR);
	} else {
	    indexText.setBackgroundColor(DEFINE.COLOR_INDEXAOK);
	}
    }

    // MetarをHiMetarDataに変換
    HiMetarData[] toMetarData(String metar)
    {
	// n is a cursor over the tokens, and each optional group advances it only when its token
	// matches, so missing groups leave their slots empty.
	int n = 0;
	int v = 0;
	HiMetarData[] md;
	NSArray elements = metarElements(metar); // METARを要素に分ける
	// A report of fewer than two tokens, or whose second token is "is", is treated as no report.
	if (elements.count() < 2 || ((String)elements.objectAtIndex(1)).equals("is")) {
	    return noMetarData(); // METARの情報なし
	}

	// Slots are filled in report order, and setLatestMetar relies on these fixed indices.
	md = new HiMetarData[14];
	n = 0;
	String type = ((String)elements.objectAtIndex(n));
	md[0] = new HiMetarData(type); // 種別
	n++;
	String time = "";
	// The time is optional; without it md[1] is "", which later makes isLatestMetar, toLocalTime
	// and isSpecial treat the time as absent.
	if (isTime((String)elements.objectAtIndex(n))) { // 時刻
	    time = ((String)elements.objectAtIndex(n)); // METAR時刻取得
	    n++;
	}
	md[1] = new HiMetarData(time);

	// For a NIL report every slot is empty but carries neutral numbers (visibility 10000, clouds
	// 10000, temperature 15), and setLatestMetar then takes its empty-wind path.
	if (((String)elements.objectAtIndex(n)).equals("NIL")) { // METAR情報はない
	    md[2] = new HiMetarData("", 0, 0); // 風
	    md[3] = new HiMetarData(""); // 風可変
	    md[4] = new HiMetarData("", 0, 10000); // 視程
	    md[5] = new HiMetarData(""); // 滑走路視程
	    md[6] = new HiMetarData("", 0); // 天気
	    md[7] = new HiMetarData("", 0, 10000); // 雲１
	    md[8] = new HiMetarData("", 0, 10000); // 雲２
	    md[9] = new HiMetarData("", 0, 10000); // 雲３
	    md[10] = new HiMetarData("", 0, 15); // 気温
	    md[11] = new HiMetarData(""); // 圧力
	    md[12] = new HiMetarData(""); // トレンド
	    md[13] = new HiMetarData(""); // 備考
	    return md;
	}

	// METARの要素から風の情報を探す
	while (!isWind((String)elements.objectAtIndex(n))) {
	    n++;
	}
	String wind = ((String)elements. objectAtIndex(n)); // 風情報を取得
	int state  = 0;
	// The gust replaces the mean speed when higher: for "27025G38KT" the speed is 25 and the gust
	// 38, so v is 38, which is at least 35 and gives state 2.
	v = windSpeed(wind);
	if (gustSpeed(wind) > v)
	    v = gustSpeed(wind);
	if (v >= 35) { // 風速35kt以上で警報
	    state = 2;
	} else if (v >= 20) { // 風速20kt以上で注意報
	    state = 1;
	} 
	md[2] = new HiMetarData(wind, state, v); // 風を変数に格納
	n++;

	// 風可変の情報を探す
	String m = "";
	// Exactly one token that is not a visibility token is taken as the variable wind range, for
	// example "240V300".
	if (!isVisible((String)elements.objectAtIndex(n))) {
	    m = (String)elements.objectAtIndex(n);
	    n++;
	}
	md[3] = new HiMetarData(m);
	
	// 視程の情報を探す
	state = 0;
	// A missing visibility defaults to "9999", which is 10000 and state 0; "4000" gives state 2,
	// "8000" gives state 1 and "CAVOK" gives 10000.
	String vr = "9999";
	if (isVisible((String)elements.objectAtIndex(n))) {
	    vr = ((String)elements.objectAtIndex(n));
	    n++;
	}
	v = visiRange(vr);
	if (v < 5000) { // 視程5000m未満で警報
	    state = 2;
	} else if (v < 9999) { // 視程9999m未満で注意報
	    state = 1;
	}
	md[4] = new HiMetarData(vr, state, v);
	
	// 滑走路視程の情報を探す
	String ms = "";
	// Only a single runway visibility token is kept.
	if (isRunwayVisi((String)elements.objectAtIndex(n))) {
	    ms = ((String)elements.objectAtIndex(n));
	    n++;
	}
	md[5] = new HiMetarData(ms);

	// 天気の情報を探す
	StringBuffer ss = new StringBuffer("");
	state = 0;
	// Every token up to a temperature or cloud token is appended. The state is taken from the
	// buffer's first character, so the first token's intensity prefix decides it: '-' gives 1, '+'
	// gives 3 and anything else gives 2. "SKC" is appended without setting a state, so "-RA BR"
	// gives state 1.
	while (!isTemp((String)elements.objectAtIndex(n)) && !isCloud((String)elements.objectAtIndex(n))) {
	    ss.append(((String)elements.objectAtIndex(n)) + " ");
	    if (!((String)elements.objectAtIndex(n)).equals("SKC")) {
		if (ss.charAt(0) == '-')
		    state = 1;
		else if (ss.charAt(0) == '+')
		    state = 3;
		else
		    state = 2;
	    }
	    n++;
	}
	md[6] = new HiMetarData(ss.toString(), state);

	// 雲の情報を探す
	String ms1 = "";
	state = 0;
        v = 10000;
	// cloudVolume is given 10000, so its under-1000 ft bump never applies here. "BKN008" is 0.75
	// cover at 800 ft, which is a warning. "BKN015" is a caution. "SCT015" stays at 0. "FEW020CB"
	// is a caution through isCautionCloud.
	if (isCloud((String)elements.objectAtIndex(n))) {
	    ms1 = ((String)elements.objectAtIndex(n));
	    v = cloudHeight(ms1);
	    float volume = cloudVolume(ms1, 10000);
	    if (volume > 0.5 && v < 1000) { // 雲量4/8超、1000フィート未満で警報
		state = 2;
	    } else if (volume > 0.5 && v < 2000 ||
		       volume <= 0.5 && v < 1000 ||
		       isCautionCloud(ms1)) { // 雲量4/8超、2000フィート未満などで注意報
		state = 1;
	    } 
	    n++;
	}
	md[7] = new HiMetarData(ms1, state, v);

	// The second layer uses the same thresholds; an absent layer keeps 10000 ft and state 0.
	String ms2 = "";
	state = 0;
        v = 10000;
	if (isCloud((String)elements.objectAtIndex(n))) {
	    ms2 = ((String)elements.objectAtIndex(n));
	    v = cloudHeight(ms2);
	    float volume = cloudVolume(ms2, 10000);
	    if (volume > 0.5 && v < 1000) { // 雲量4/8超、1000フィート未満で警報
		state = 2;
	    } else if (volume > 0.5 && v < 2000 ||
		       volume <= 0.5 && v < 1000 ||
		       isCautionCloud(ms2)) { // 雲量4/8超、2000フィート未満などで注意報
		state = 1;
	    }
	    n++;
	}
	md[8] = new HiMetarData(ms2, state, v);

	// The third layer is handled the same way.
	String ms3 = "";
	state = 0;
        v = 10000;
	if (isCloud((String)elements.objectAtIndex(n))) {
	    ms3 = ((String)elements.objectAtIndex(n));
	    v = cloudHeight(ms3);
	    float volume = cloudVolume(ms3, 10000);
	    if (volume > 0.5 && v < 1000) { // 雲量4/8超、1000フィート未満で警報
		state = 2;
	    } else if (volume > 0.5 && v < 2000 ||
		       volume <= 0.5 && v < 1000 ||
		       isCautionCloud(ms3)) { // 雲量4/8超、2000フィート未満などで注意報
		state = 1;
	    }
	    n++;
	}
	md[9] = new HiMetarData(ms3, state, v);

	// 4つ目以降の雲は読み飛ばす
	while (isCloud((String)elements.objectAtIndex(n))) {
	    n++;
	}

	// 気温情報を探す
	String ms4 = ((String)elements.objectAtIndex(n));
	state = 0;
	v = airTemperature(ms4);
	if (v < 0) { // 気温0度未満で注意報
	    state = 1;
	} 
	md[10] = new HiMetarData(ms4, state, v); // 気温を変数に格納

	// 圧力の情報を探す
	String ms5 = "";
	// The pressure is the next token, if one exists; ++n also moves past the temperature.
	if (++n < elements.count()) {
	    ms5 = ((String)elements.objectAtIndex(n));
	}
	md[11] = new HiMetarData(ms5);

	// トレンドを探す
	StringBuffer ms6 = new StringBuffer("");
	// The trend runs from the token after the pressure up to, but not including, "RMK".
	if (++n < elements.count()) {
	    while (n < elements.count() &&
		   isRemarks((String)elements.objectAtIndex(n)) == false) {
		// トレンド情報はそのままトレンド情報として格納する
		ms6.append(((String)elements.objectAtIndex(n)));
		ms6.append(" ");
		n++;
	    }
	}
	md[12] = new HiMetarData(ms6.toString());

	// 備考を探す
	StringBuffer ms7 = new StringBuffer("");
	// Remarks start at "RMK", which is kept in the text, and run to the last token.
	while (n < elements.count()) {
	    // 備考情報はそのまま備考情報として格納する
	    ms7.append(((String)elements.objectAtIndex(n)));
	    ms7.append(" ");
	    n++;
	}
	md[13] = new HiMetarData(ms7.toString());

	return md;
    }

    float cloudVolume(String c, int i)
    {
	// Cover comes from the first three letters: FEW is 0.25, SCT 0.5, BKN 0.75 and OVC 1.0, and
	// any other prefix gives 0. A non-empty token must have at least three characters. Heights
	// under 1000 add 0.125 when cover is below 1, so ("FEW005", 800) gives 0.375.
	float f = 0.0f;

	if (c.length() == 0) { // 雲はない
	    return f;
	}
	String s1 = c.substring(0, 3); // 雲量を表す文字列
	if (s1.equals("FEW")) { // 少量
	    f = 0.25f; // 雲量2/8
	} else if (s1.equals("SCT")) { // 散在
	    f = 0.50f; // 雲量4/8
	} else if (s1.equals("BKN")) { // 雲量多い
	    f = 0.75f; // 雲量6/8
	} else if (s1.equals("OVC")) { // 全天
	    f = 1.00f; // 雲量8/8
	} 
	if (f < 1.00f && i < 1000) { // 雲底が1000ft未満なら0.125加算
	    f += 0.125f;
	}
	return f;
    }
    
    HiMetarData[] noMetarData()
    {
	HiMetarData[] md;

	// Every slot holds "", so md[2] is empty and setLatestMetar clears the panel.
	md = new HiMetarData[14];
	md[0] = new HiMetarData(""); // 種別
	md[1] = new HiMetarData(""); // 時刻
	md[2] = new HiMetarData(""); // 風
	md[3] = new HiMetarData(""); // 風可変
	md[4] = new HiMetarData(""); // 視程
	md[5] = new HiMetarData(""); // 滑走路視程
	md[6] = new HiMetarData(""); // 天気
	md[7] = new HiMetarData(""); // 雲
	md[8] = new HiMetarData(""); // 雲
	md[9] = new HiMetarData(""); // 雲
	md[10] = new HiMetarData(""); // 気温
	md[11] = new HiMetarData(""); // 圧力
	md[12] = new HiMetarData(""); // トレンド
	md[13] = new HiMetarData(""); // 備考

	return md;
    }
    
    /**
     * The report time is taken in the default time zone with the current year and month (the
     * previous month when its day is later than today) and shifted by 9 hours, then compared
     * with now. For example, "120300Z" becomes 12th 12:00, and now at 14:30 is 2.5 h later, so
     * it is true. Any time after now also counts as latest.
     */
    boolean isLatestMetar(String time) // 最新のMETARか判別
    {
	// An empty or short time counts as old, which gives the old-data background.
	if (time.length() < 7)
	    return false; // 時刻情報がない

	// とりあえず、3時間以降のMETARは古いMETARとする
	NSGregorianDate ngregBefore = new NSGregorianDate();
	int d = new Integer(time.substring(0, 2));
	int h = new Integer(time.substring(2, 4));
	int mi = new Integer(time.substring(4, 6));
	int y = ngregBefore.yearOfCommonEra();
	int m = ngregBefore.monthOfYear();
	// A day later than today is read as last month's report.
	if (d > ngregBefore.dayOfMonth()) m--; // 前月のMETAR
	NSGregorianDate ngreg = new NSGregorianDate(y, m, d, h, mi, 0, NSTimeZone.defaultTimeZone());
	NSGregorianDate ngregAfter = ngreg.dateByAddingGregorianUnits(0, 0, 0, 9, 0, 0); // 9時間を加算
	double s = ngregBefore.timeIntervalSinceDate(ngregAfter);
	// The limit is 10800 s; a negative interval, meaning a time in the future, also passes.
	if (s <= 60.0 * 60.0 * 3) {
	    return true;
	} else {
	    return false;
	}
    }

    // 現地時への変換
    String toLocalTime(String time)
    {
	// For example "120300Z" becomes "121200i", and "122000Z" rolls over to "130500i"; day, hour
	// and minute are zero-padded to two digits.
	if (time.length() < 7) // 時刻情報がないと
	    return time; // そのまま返す

	int d = new Integer(time.substring(0, 2));
	int h = new Integer(time.substring(2, 4));
	int mi = new Integer(time.substring(4, 6));
	int y = new NSGregorianDate().yearOfCommonEra();
	int m = new NSGregorianDate().monthOfYear();
	if (d > new NSGregorianDate().dayOfMonth()) m--; // 前月のMETAR
	NSGregorianDate ngreg = new NSGregorianDate(y, m, d, h, mi, 0, NSTimeZone.defaultTimeZone());
	NSGregorianDate ngregLocal = ngreg.dateByAddingGregorianUnits(0, 0, 0, 9, 0, 0);
	int day = ngregLocal.dayOfMonth(); // 日時抽出
	int hour = ngregLocal.hourOfDay();
	int min = ngregLocal.minuteOfHour();
	String ds = new Integer(day).toString();
	if (day < 10)
	    ds = "0" + ds;
	String hs = new Integer(hour).toString();
	if (hour < 10)
	    hs = "0" + hs;
	String mins = new Integer(min).toString();
	if (min < 10)
	    mins = "0" + mins;
	return ds + hs + mins + 'i';
    }

    NSArray metarElements(String metar) // METARを要素に分解
    {
	int n;
	int last = 0;
	boolean flag = false;
	NSMutableArray la = new NSMutableArray();

	if (metar != null) {
	    do {
		// Splits on single spaces, so repeated spaces yield empty tokens, and a trailing newline
		// stays on the last token; null gives an empty array and "" gives one empty token.
		n = metar.indexOf(" ", last);
		if (n == -1) {
		    n = metar.length();
		    flag = true;
		}
		la.addObject(metar.substring(last, n));
		last = n + 1;
	    } while (!flag);
	} 
	return la;
    }

    int visiRange(String r) // 視程情報を整数に変換
    {
	// "CAVOK" and "9999" both mean 10000; any other token is parsed whole, so "0800" gives 800.
	if (r.equals("CAVOK") ||
	    r.equals("9999"))
	    return 10000; // 10000m以上
	return new Integer(r); // 数値として
    }

    int gustSpeed(String wind) // 突風風速
    {
	// The gust is read only when index 5 is 'G', so "27025G38KT" gives 38 and "27025KT" gives 0.
	if (wind.length() < 8)
	    return 0; // 風速情報がない
	if (wind.charAt(5) != 'G')
	    return 0; // 突風情報がない
	String ms = (wind.substring(6, 8)); // 風速情報部分の抜き出し
	return (new Integer(ms)); // 数値に変換
    }

    boolean isRemarks(String s) // 備考か判断
    {
	// Only the exact token "RMK" starts the remarks.
	if (s.equals("RMK") == true)
	    return true;
	return false;
    }

    boolean isTime(String n) // 時刻情報か判別
    {
	// Six digits followed by 'Z' at index 6, as in "120300Z".
	if (n.length() < 7)
	    return false; // 時刻情報ではない
	
	for (int i = 0; i < 6; i++) {
	    if (Character.isDigit(n.charAt(i)) == false) {
		return false;
	    }
	}

	if (n.charAt(6) == 'Z') {
	    return true;
	} else {
	    return false;
	}
    }

    boolean isRunwayVisi(String name) // 滑走路視程情報か判別
    {
	// 'R' followed by a digit, as in "R34/1200".
	if (name.charAt(0) == 'R' &&
	    Character.isDigit(name.charAt(1))) {
	    return true;
	}
	return false;
    }
  
    boolean isSpecial(String time) // SPECIか判別
    {
	if (time.length() < 7)
	    return false; // 時刻情報がない
	String mins = time.substring(4, 6);
	int min = new Integer(mins);
	if (min == 0 || min == 30)
	    return false;
	return true;
    }

    int windSpeed(String wind) // 風速
    {
	// Reads characters 3 and 4, so "34012KT" gives 12, "VRB03KT" gives 3 and "/////KT" gives 0.
	if (wind.length() < 5)
	    return 0;
	String ws = wind.substring(3, 5);
	if (ws.equals("//"))
	    return 0; // 風速が抽出できない
	return (new Integer(ws)); // 数値に変換
    }
  
    int cloudHeight(String name) // 雲底高度をフィートで返す
    {
	int n;

	// Characters 3 to 5 count hundreds of feet, so "BKN008" is 800; short tokens and "///" or
	// "XXX" heights mean 10000.
	if (name.length() < 6)
	    return 10000; // 情報がないと10000
	String hs = name.substring(3, 6);
	if (hs.equals("///") || hs.equals("XXX"))
	    return 10000;
	n = (new Integer(hs)).intValue();
	return n * 100;
    }

    boolean isCautionCloud(String name) // 注意を要する雲か
    {
	// Any layer longer than six characters, such as "FEW020CB" with its suffix, counts as a
	// caution.
	if (name.length() < 7)
	    return false;
	return true;
    }
    
    boolean isCloud(String name) // 雲にかかわる情報か判別
    {
	// The first three characters must not be digits, and the rest must be "///" or "XXX" or start
	// with three digits; "OVC020CB" matches, while "M05/M10" fails on its '0'.
	if (name.length() < 6)
	    return false;
	for (int i = 0; i < 3; i++) {
	    if (Character.isDigit(name.charAt(i))) {
		return false;
	    }
	}
	if (name.substring(3, name.length()).equals("///") ||
            name.substring(3, name.length()).equals("XXX")) {
	    return true;
	}
	for (int i = 3; i < 6; i++) {
	    if (!Character.isDigit(name.charAt(i)))
		return false;
	}
	return true;
    }

    boolean isWind(String name) // 風に関わる情報か判別
    {
	// Needs at least seven characters, with digits or "//" at positions 3 and 4; "34012KT" and
	// "/////KT" both match.
	if (name.length() < 7)
	    return false;
	if (!name.substring(3, 5).equals("//")) {
	    for (int i = 3; i < 5; i++) {
		if (Character.isDigit(name.charAt(i)) == false) {
		    return false;
		}
	    }
	}
	return true;
    }
    
    boolean isVisible(String name) // 視界にかかわる情報か判別
    {
	// "CAVOK", or four leading digits as in "9999" or "1200N".
	if (name.length() < 4)
	    return false;
	if (name.equals("CAVOK") == true)
	    return true;
	for (int i = 0; i < 4; i++) {
	    if (Character.isDigit(name.charAt(i)) == false) {
		return false;
	    }
	}
	return true;
    }

    boolean isTemp(String temp) // 気温か判別
    {
	char c;

	// A digit or 'M' followed by a digit, so both "25/18" and "M05/M10" match; this test runs
	// before isCloud in the weather loop.
	if (temp.length() < 2)
	    return false;
	c = temp.charAt(0);
	if (!Character.isDigit(c) && c != 'M')
	    return false;
	if (Character.isDigit(temp.charAt(1)) == false)
	    return false;
	return true;
    }

    int airTemperature(String temp) // 気温を取得
    {
	String ms;
	boolean M = false;

	// Reads two digits after an optional 'M' that makes the value negative: "M05/M10" gives -5 and
	// "25/18" gives 25.
	if (temp.charAt(0) == 'M')
	    M = true;
	if (M)
	    ms = temp.substring(1, 3);
	else
	    ms = temp.substring(0, 2);
	int n = (new Integer(ms)).intValue();
	if (M)
	    n = -n;
	return n;
    }
    
    // METARファイルを読み込む
    String readLatestMetar(String name)
    {
	int c;
	FileInputStream is = null;
	// The file holds the newest report as "<folder>/<name>_0.metar".
	String fileName = recordFolder + "/" + name + "_0.metar";
	StringBuffer line = new StringBuffer();

	try {
	    is = new FileInputStream(fileName);
	    // Each byte becomes one char, so only single-byte text survives intact.
	    while ((c = is.read()) != -1) {
		line.append((char)c);
	    } 
	    is.close();
	} catch (Exception e) {
	    return null;
	}
	return line.toString();
    }


    void changePanelAlpha(float alpha)
    {
	basePanel.setAlphaValue(alpha);
    }


    public void actBasePanel(Object sender)
    {
	// Toggles visibility through the window controller so that the menu title in validateMenuItem
	// follows.
	if (!basePanel.isVisible())
	    panel.showWindow(this);
	else
	    panel.close();
    }

    public void actResizeButton(Object sender)
    {
	NSPoint origin;
	NSSize size;
	NSRect rect;
	
	rect = basePanel.frame();
	size = rect.size();
	origin = rect.origin();
	// The panel alternates between its minimum and maximum heights.
	float min = basePanel.minSize().height();
	float max = basePanel.maxSize().height();
	if (resizeButton.state() == 0) {
	    size = new NSSize(size.width(), min);
	    // Cocoa frames grow upward from the bottom-left origin, so the origin moves by max - min
	    // to keep the top edge fixed: with min 100, max 300 and y 500, shrinking gives y 700. The
	    // shift assumes the panel currently has the other height.
	    origin = new NSPoint(origin.x(), origin.y() + max - min);
        } else {
            size = new NSSize(size.width(), max);
	    origin = new NSPoint(origin.x(), origin.y() - max + min);
        }
	rect = new NSRect(origin, size);
	basePanel.setFrame(rect, true);
    }

    void handleManegerDataChange(NSNotification n)
    {
	// 飛行場が変更されたか
	if (((HiManeger)n.object()).isBaseChanged()) {
	    base = ((HiManeger)n.object()).baseAirport();
	    // A new valid base is redrawn and shown, and an invalid one closes the panel.
	    if (base.isValid()) {
		setLatestMetar();
		panel.showWindow(this);
	    } else {
		panel.close();
	    }
	}
	// 記録フォルダの変更か
	if (((HiManeger)n.object()).isRecordFolderChanged()) {
	    recordFolder = ((HiManeger)n.object()).recordFolder();
	}
	// パネルの透明度が変更されたら
	if (((HiManeger)n.object()).isPanelAlphaChanged()) {
	    changePanelAlpha(((HiManeger)n.object()).panelAlphaValue());
	}
	// 現地時に変更されたか
	if (((HiManeger)n.object()).isLocalTimeChanged()) {
	    // Redraws so that the time is shown in the newly chosen form.
	    setLatestMetar();
	}
	// 音声ファイルが変更されたか
	if (((HiManeger)n.object()).isConditionSoundChanged()) {
	    conditionSound = ((HiManeger)n.object()).conditionSound();
	}
    }
    
    void handleMetarDataChange(NSNotification n)
    {
	MetarObserve mo = (MetarObserve)n.object();

	// 自分の関心のある飛行場ではないので、そのままリターン
	if (!mo.airport().name().equals(base.name()))
	    return;

	// 基点飛行場が有効か
	if (base.isValid()) {
	    setLatestMetar();
	}
    }

}
