/*
 * Keeps the settings window and the stored preferences for twenty observation slots, twenty
 * airport slots, a base airport and display options in step. Stored values are loaded from
 * NSUserDefaults into paired org and new fields: org is the snapshot, and new collects edits made
 * through the act methods. Every edit redraws the controls from the new values through
 * resetAllControllState, which also enables the establish button when any new value differs from
 * its org twin. Establishing, importing and clearing all end the same way: newDefault writes the
 * new values back, then postManegeDataChanged notifies observers. Export and import move slots
 * through binary archive files.
 */
import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSSavePanel;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSSound;
import com.apple.cocoa.application.NSStepper;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSArchiver;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableData;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSystem;
import com.apple.cocoa.foundation.NSUnarchiver;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;

/**
 * Extends NSObject so Cocoa can connect the public fields to the panel's controls and call the
 * public act methods as their actions; the rest of the program reads settings through the
 * package-private accessors near the end.
 */
public class HiManeger extends NSObject {

    /**
     * Used to count and pick the reporting slots for partial export, and to preview alpha changes
     * live while the panel is open.
     */
    public HiStation station;

    // manegerPanel
    public NSPanel			manegerPanel;
    /**
     * Enabled only while some new value differs from its org snapshot, as setEstablishButtonState
     * decides; actMenu disables it each time the panel opens.
     */
    public NSButton			establishButton;

    // observePanel

    public NSComboBox		observeItemBox;
    public NSTextField		stationURLText;
    public NSTextField		observeMaxText;
    public NSStepper		observeMaxStep;
    public NSMatrix			methodMatrix;
    public NSTextField		everyAfterText;
    public NSStepper		everyAfterStep;
    public NSTextField		everyIntervalText;
    public NSStepper		everyIntervalStep;
    public NSTextField		everyTimesText;
    public NSStepper		everyTimesStep;
    public NSTextField		periodicIntervalText;
    public NSStepper		periodicIntervalStep;
    public NSButton			observeSoundCheck;
    public NSPopUpButton	observeSoundPopup;

    // reportPanel
    public NSTextField		dispIntervalText;
    public NSStepper		dispIntervalStep;
    public NSTextField		dispReturnText;
    public NSStepper		dispReturnStep;
    public NSButton			animaSoundCheck;
    public NSPopUpButton	animaSoundPopup;
    public NSButton			hideWindowCheck;
    public NSButton			downDateCheck;
    public NSTextField		recordFolderText;

    public NSSlider			alphaSlider;
    public NSSlider			panelAlphaSlider;

    public NSPopUpButton	metarSelectPopup;
    public NSButton			metarValidCheck;
    public NSPopUpButton	metarNamePopup;
    public NSTextField		metarCodeText;
    public NSButton			metarTAFCheck;
    public NSButton			metarBaseCheck;
    public NSPopUpButton	metarBasePopup;
    public NSPopUpButton	metarGroupPopup;
    public NSButton			localTimeCheck;
    public NSButton			conditionSoundCheck;
    public NSPopUpButton	conditionSoundPopup;
    public NSButton			firstAccessCheck;
    public NSButton			useSecondaryCheck;

    
    /**
     * Created once in initManeger around manegerPanel; actMenu shows it and closePanel closes it.
     */
    NSWindowController	panel;
    
    /**
     * Index of the observation slot shown in the observe controls; every observe action writes
     * into newStations at this index, so it must stay within 0 to 19.
     */
    int				selectObserveSt;
    int				selectReportSt;

    /**
     * One array per slot, twenty slots, each with eleven entries in the order defaultStationX
     * lists: name and URL strings, eight Double values, then a sound name string. orgStations is
     * the snapshot loaded by setValueDefault; newStations holds separate arrays that the observe
     * actions edit, so comparing the two shows what changed.
     */
    NSMutableArray[]		orgStations = new NSMutableArray[20];
    NSMutableArray[]		newStations = new NSMutableArray[20];
    /**
     * Each org/new pair below follows the same rule: setValueDefault loads both from defaults,
     * actions change only the new one, and a matching isXChanged method compares them.
     */
    String          orgRecordFolder;
    String          newRecordFolder;
    double			orgDispInterval;
    double			orgDispReturn;
    double			newDispInterval;
    double			newDispReturn;
    String			orgAnimaSound;
    String			newAnimaSound;
    boolean			orgHideWindow;
    boolean			newHideWindow;
    boolean			orgDownDate;
    boolean			newDownDate;
    float			orgAlpha;
    float			newAlpha;
    float			orgPanelAlpha;
    float			newPanelAlpha;
    /**
     * Lists of twenty Airport objects. setValueDefault builds a distinct Airport for each list, so
     * editing an Airport taken from newAirports in place never alters orgAirports. An airport slot
     * counts as in use only when its Airport is valid.
     */
    NSMutableArray	orgAirports;
    NSMutableArray	newAirports;
    Airport			orgBase;
    Airport			newBase;
    /**
     * Index of the airport slot shown in the metar controls; the metar actions read and replace
     * the Airport at this index.
     */
    int				selectAirport;
    /**
     * One-shot flag set by actMetarGroupPopup so the next setMetarControll keeps the group the
     * user picked instead of deriving it from the slot's airport name; setMetarControll clears it
     * again.
     */
    boolean			isGroupSelect;
    /**
     * Source of group names, airport names, codes and TAF availability for the metar popups;
     * created in initManeger.
     */
    AirportList		apList;
    boolean			orgLocalTime;
    boolean			newLocalTime;
    String			orgConditionSound;
    String			newConditionSound;
    boolean			orgFirstAccess;
    boolean			newFirstAccess;
    boolean                     orgUseSecondary;
    boolean                     newUseSecondary;

    /**
     * Kept in a field because folderPanelDidEnd reads the chosen directory from it after the sheet
     * ends.
     */
    NSOpenPanel		folderPanel;

    
    /**
     * Must run before any action method, since it creates panel and apList and loads the org/new
     * values that the control setters read.
     */
    void initManeger() {
	    NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	    // integerForKey yields 0 for a missing key, so on a first launch, or whenever DefaultID is
	    // not 1, factory values are written before they are loaded; setDefault stores 1 so later
	    // launches skip this.
	    if (defaults.integerForKey("DefaultID") != 1)
	    	setDefault(defaults);
    	setValueDefault();
    	panel = new NSWindowController(manegerPanel);
    	manegerPanel.setFrameUsingName("ManegerWindow");
    	// Each file name in the system sounds folder, minus its extension (Basso.aiff becomes
    	// Basso), becomes a title in all three sound popups, so stored sound names must match
    	// these titles for selectItemWithTitle to find them.
    	String[]		s =  new File(System.getProperty("system.sounds", "/System/Library/Sounds")).list();
    	NSMutableArray ma = new NSMutableArray();
    	for (int i = 0; i < s.length; i++)
    		ma.addObject(NSPathUtilities.stringByDeletingPathExtension(s[i]));
    	animaSoundPopup.removeAllItems();
    	animaSoundPopup.addItemsWithTitles(ma);
    	observeSoundPopup.removeAllItems();
    	observeSoundPopup.addItemsWithTitles(ma);
        conditionSoundPopup.removeAllItems();
        conditionSoundPopup.addItemsWithTitles(ma);
        // Group names fill the group popup once here; setMetarControll later selects among them by
        // index.
        apList = new AirportList();
        metarGroupPopup.removeAllItems();
        metarGroupPopup.addItemsWithTitles(apList.groupList());
        isGroupSelect = false;
    }

    void destruct() {
    }

    /**
     * Writes factory values for every key the class reads, then synchronizes. initManeger calls it
     * only when DefaultID is not 1, so values stored after DefaultID has been written are not
     * overwritten.
     */
    void setDefault(NSUserDefaults defaults) {
    	defaults.setIntegerForKey(	1,	"DefaultID");
    	defaults.setIntegerForKey(	0,	"SelectObserveStation");
    	defaults.setIntegerForKey(	0,	"SelectReportStation");
    	NSMutableArray array = new NSMutableArray();
        // The process name cut to DEFINE.APNAMELEN characters picks the presets: when it equals
        // HiWxStation, slot i gets preset i+1 from defaultStation and airport slot i gets
        // defaultAirport(i); any other name gets twenty blank slots of each kind.
        String appName = NSSystem.processName().substring(0, DEFINE.APNAMELEN);
    	if (appName.equals("HiWxStation")) {
	    	for (int i = 0 ; i < 20; i++) {
	        	array.addObject(defaultStation(i + 1));	// 0は不正アクセス
	    	}
    	} else {
	    	for (int i = 0 ; i < 20; i++) {
	        	array.addObject(defaultStationX());		// Xバージョン
	    	}
    	}
        defaults.setObjectForKey(array, "AllStations");
        // The record folder defaults to a folder named after the same truncated process name plus
        // Data, under the user's Preferences folder; mkdir creates only the last level and leaves
        // an existing folder as it is.
        String sf = NSPathUtilities.stringByExpandingTildeInPath("~/Library/Preferences/" + NSSystem.processName().substring(0, DEFINE.APNAMELEN) + "Data/");
        (new File(sf)).mkdir();
        defaults.setObjectForKey(sf, "RecordFolder");
        defaults.setDoubleForKey(0.5,								"DispInterval");
        defaults.setDoubleForKey(3.0,								"DispReturn");
        defaults.setObjectForKey("Basso",							"AnimationSound");
        defaults.setBooleanForKey(true,								"HideWindowDeactivate");
        defaults.setBooleanForKey(true,								"DownloadDateFlag");
        defaults.setDoubleForKey(1.0,								"ScreenAlpha");
        defaults.setDoubleForKey(1.0,								"MonitorPanelAlpha");
        defaults.setBooleanForKey(false,							"HideMonitorFlag");
        NSMutableArray arr = new NSMutableArray();
    	if (appName.equals("HiWxStation")) {
	        for (int i = 0 ; i < 20; i++) {
	        	arr.addObject(defaultAirport(i));
	        }
    	} else {
	        for (int i = 0 ; i < 20; i++) {
	        	arr.addObject(defaultAirportX());
	        }
    	}
        defaults.setObjectForKey(arr,			"AllAirports");
        // The base airport uses the same four-entry layout as an airport slot: name, code, valid
        // flag and TAF flag as Doubles, here empty and off.
        NSMutableArray bar = new NSMutableArray();
        bar.addObject("");
        bar.addObject("");
        bar.addObject(new Double(0));
        bar.addObject(new Double(0));
        defaults.setObjectForKey(bar,			"BaseAirport");
        defaults.setIntegerForKey(	0,			"SelectAirport");
        defaults.setBooleanForKey(	false,		"LocalTime");
        defaults.setObjectForKey("Sosumi",		"ChangeConditionSound");
        defaults.setBooleanForKey(	true,		"FirstAccess");
        defaults.setIntegerForKey(		1,		"BasePanelSize");
        defaults.setBooleanForKey(		true,	"UseSecondarySiteFlag");
        defaults.synchronize();
    }

    /**
     * Builds the factory slot for preset numbers 1 to 20, each in the eleven-entry layout of
     * defaultStationX. Presets 1 and 2 use a max of 30 and method 1, presets 3 to 13 a max of 10
     * and method 0, presets 14 to 20 a max of 5 and method 0; all share the same timing values,
     * zero counts and sound. Any other number, including 0, falls through to a blank slot.
     */
    NSMutableArray defaultStation(int preset) {
	    NSMutableArray array = new NSMutableArray();
    	switch(preset) {
    	case 1:	
        	array.addObject("東部沖縄レーダー");
        	array.addObject("http://weather.biglobe.ne.jp/image/radarRNAH.jpg");
        	array.addObject(new Double(30));
        	array.addObject(new Double(1));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 2:	
        	array.addObject("西部沖縄レーダー");
        	array.addObject("http://weather.biglobe.ne.jp/image/radarRISG.jpg");
        	array.addObject(new Double(30));
        	array.addObject(new Double(1));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 3:	
        	array.addObject("南日本レーダーアメダス");
        	array.addObject("http://www.imoc.co.jp/rdam/rd0_sjp.gif");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 4:	
        	array.addObject("衛星画像（可視）");
        	array.addObject("http://weather.is.kochi-u.ac.jp/JPN/00Latest.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 5:		
        	array.addObject("衛星画像（赤外）");
        	array.addObject("http://weather.is.kochi-u.ac.jp/FE/00Latest.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 6:	
        	array.addObject("衛星画像（水蒸気）");
        	array.addObject("http://weather.is.kochi-u.ac.jp/WV/00Latest.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 7:
        	array.addObject("実況天気図");
        	array.addObject("http://ca.c.yimg.jp/weather/1221287520/weather.yahoo.co.jp/weather/jp/images/chart/img/j.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 8:	
        	array.addObject("予想天気図");
        	array.addObject("http://ca.c.yimg.jp/weather/1221293821/weather.yahoo.co.jp/weather/jp/images/chart/img/24.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 9:		
        	array.addObject("アメダス風");
        	array.addObject("http://weather.asahi.com/amedas/images/amedas-wind-okinawa.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 10:	
        	array.addObject("アメダス降水量");
        	array.addObject("http://weather.asahi.com/amedas/images/amedas-rain-okinawa.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 11:	
        	array.addObject("アメダス気温");
        	array.addObject("http://weather.asahi.com/amedas/images/amedas-temp-okinawa.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 12:	
        	array.addObject("アメダス日照");
        	array.addObject("http://weather.asahi.com/amedas/images/amedas-sun-okinawa.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 13:	
        	array.addObject("台風情報(アジア広域)");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/typh-A.jpg");
        	array.addObject(new Double(10));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 14:		
        	array.addObject("台風情報(極東域)");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/typh-B.jpg");
           	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 15:	
        	array.addObject("九州沖縄今日の天気");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/kyushu_kyo.jpg");
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 16:	
        	array.addObject("九州沖縄明日の天気");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/kyushu_asu.jpg");
           	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 17:		
        	array.addObject("全国今日の天気");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/zenkoku_kyo.jpg");
           	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 18:	
        	array.addObject("全国明日の天気");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/zenkoku_asu.jpg");
           	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 19:	
        	array.addObject("九州沖縄今日の波");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/fish_kyushu_kyo.jpg");
           	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	case 20:	
        	array.addObject("九州沖縄明日の波");
        	array.addObject("http://www.yanbohmarboh.jp/tenki/image/fish_kyushu_asu.jpg");
           	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(5));
        	array.addObject(new Double(5));
        	array.addObject(new Double(12));
        	array.addObject(new Double(5));
        	array.addObject(new Double(0));
        	array.addObject(new Double(0));
        	array.addObject("Submarine");
        	break;
    	default:
    		return defaultStationX();
    	}
    	return array;
    }

    /**
     * Blank slot template. An empty name is what isEmptyName, setNewStationsParts and the export
     * code treat as an unused slot, and writing this template over a slot whose name and URL were
     * both non-empty makes newDefault delete that slot's record files.
     */
    NSMutableArray defaultStationX() {
	    NSMutableArray array = new NSMutableArray();
    	array.addObject("");				//	name
    	array.addObject("");				//	URL
    	array.addObject(new Double(0));		//	max
    	array.addObject(new Double(0));		//	method
    	array.addObject(new Double(5));		//	everyAfter
    	array.addObject(new Double(5));		//	everyInterval
    	array.addObject(new Double(12));	//	everyTimes
    	array.addObject(new Double(5));		//	periodicInterval
    	array.addObject(new Double(0));		//	updateCount
    	array.addObject(new Double(0));		//	discupdateCount
    	array.addObject("Submarine");		//	soundName
    	return array;
    }

    /**
     * Airport slots 0 to 2 get valid presets with TAF on; any other slot number gets the blank,
     * invalid template from defaultAirportX.
     */
    NSMutableArray defaultAirport(int apNum) {
	    NSMutableArray array = new NSMutableArray();
    	switch(apNum) {
    	case 0:
        	array.addObject("那　覇");	//	name
        	array.addObject("ROAH");	//	code
        	array.addObject(new Double(1));	//	valid
        	array.addObject(new Double(1));	//	TAF
        	break;
    	case 1:
        	array.addObject("嘉手納");
        	array.addObject("RODN");
        	array.addObject(new Double(1));	//	valid
        	array.addObject(new Double(1));	//	TAF
        	break;
    	case 2:
        	array.addObject("普天間");
        	array.addObject("ROTM");
        	array.addObject(new Double(1));	//	valid
        	array.addObject(new Double(1));	//	TAF
        	break;
    	default:
    		return defaultAirportX();
    	}
    	return array;
    }

    /**
     * Empty name and code with valid and TAF off; setValueDefault decodes the two Doubles back to
     * booleans with intValue() != 0.
     */
    NSMutableArray defaultAirportX() {
	    NSMutableArray array = new NSMutableArray();
    	array.addObject("");				//	name
    	array.addObject("");				//	code
    	array.addObject(new Double(0));		//	valid
    	array.addObject(new Double(0));		//	TAF
    	return array;
    }

    /**
     * Writes every new value to NSUserDefaults and synchronizes. It also reads the org values to
     * decide which record files to rename or delete, so org must still hold the snapshot from
     * before the edits; callers run it before postManegeDataChanged so stored values are current
     * when observers are notified.
     */
    void newDefault() {
	    NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
    	defaults.setIntegerForKey(selectObserveSt,	"SelectObserveStation");
    	defaults.setIntegerForKey(selectReportSt,	"SelectReportStation");
        NSMutableArray array = new NSMutableArray();
    	for (int i = 0 ; i < 20; i++) {
        	array.addObject(newStations[i]);
        	// File handling per slot depends on what changed: a new name with the same URL renames
        	// the slot's record files, a new name with a new URL deletes them, and a URL change
        	// alone touches nothing. Example: org name A with URL x.jpg and new name B with URL
        	// x.jpg lead to renameStation; new name and URL both empty lead to deleteStation.
        	if (isStationNameChanged(i)) {
        		if (!isStationURLChanged(i))						// name only changed
        			renameStation(i);
        		else												// deleted
        			deleteStation(i);
        	}
    	}
        defaults.setObjectForKey(array, "AllStations");
        defaults.setObjectForKey(newRecordFolder,			"RecordFolder");
        defaults.setDoubleForKey(	newDispInterval,		"DispInterval");
        defaults.setDoubleForKey(	newDispReturn,			"DispReturn");
        defaults.setObjectForKey(	newAnimaSound,			"AnimationSound");
        defaults.setBooleanForKey(	newHideWindow,			"HideWindowDeactivate");
        defaults.setBooleanForKey(	newDownDate,			"DownloadDateFlag");
        defaults.setDoubleForKey(	newAlpha,				"ScreenAlpha");
        defaults.setDoubleForKey(	newPanelAlpha,			"MonitorPanelAlpha");
        NSMutableArray arr = new NSMutableArray();
        // Airports go back to the stored four-entry layout, with booleans turned into 1.0 or 0.0
        // so setValueDefault can decode them with intValue() != 0.
        for (int i = 0 ; i < 20; i++) {
	        NSMutableArray bar = new NSMutableArray();
	        Airport ap = (Airport) newAirports.objectAtIndex(i);
	        bar.addObject(ap.name());
	        bar.addObject(ap.code());
        	bar.addObject(new Double(ap.isValid() ? 1.0 : 0.0));
        	bar.addObject(new Double(ap.isTAF() ? 1.0 : 0.0));
        	arr.addObject(bar);
        }
        defaults.setObjectForKey(arr,		"AllAirports");
        // The base airport is stored the same way, so setValueDefault can decode it with the same
        // index order.
        NSMutableArray bar = new NSMutableArray();
        bar.addObject(newBase.name());
        bar.addObject(newBase.code());
        bar.addObject(new Double(newBase.isValid() ? 1.0 : 0.0));
        bar.addObject(new Double(newBase.isTAF() ? 1.0 : 0.0));
        defaults.setObjectForKey(bar,		"BaseAirport");
        defaults.setIntegerForKey(	selectAirport,		"SelectAirport");
        defaults.setBooleanForKey(	newLocalTime,		"LocalTime");
        defaults.setObjectForKey(	newConditionSound,	"ChangeConditionSound");
        defaults.setBooleanForKey(	newFirstAccess,		"FirstAccess");
        defaults.setBooleanForKey(	orgUseSecondary,	"UseSecondarySiteFlag");
        defaults.setBooleanForKey(	newUseSecondary,	"UseSecondarySiteFlag");
    	defaults.synchronize();
    }

    /**
     * Loads every stored setting into both members of each org/new pair, discarding unsaved edits;
     * the import and clear actions call it first so their changes start from the stored state and
     * newDefault compares against it. It expects AllStations and AllAirports to hold at least
     * twenty entries each, as setDefault writes them.
     */
    void setValueDefault() {
    	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
    	selectObserveSt			= defaults.integerForKey(	"SelectObserveStation");
    	selectReportSt			= defaults.integerForKey(	"SelectReportStation");
        NSArray array = defaults.arrayForKey("AllStations");
   		for (int i = 0 ; i < 20; i++) {
   			// Two separate mutable arrays per slot, so replaceObjectAtIndex on the new array
   			// leaves the org array intact for comparison.
   			orgStations[i]		= new NSMutableArray((NSArray) array.objectAtIndex(i));
   			newStations[i]		= new NSMutableArray((NSArray) array.objectAtIndex(i));
       	}
    	orgRecordFolder			= defaults.stringForKey(	"RecordFolder");
    	newRecordFolder			= defaults.stringForKey(	"RecordFolder");
    	orgDispInterval			= defaults.doubleForKey(	"DispInterval");
    	newDispInterval			= defaults.doubleForKey(	"DispInterval");
    	orgDispReturn			= defaults.doubleForKey(	"DispReturn");
    	newDispReturn			= defaults.doubleForKey(	"DispReturn");
    	orgAnimaSound			= defaults.stringForKey(	"AnimationSound");
    	newAnimaSound			= defaults.stringForKey(	"AnimationSound");
    	orgHideWindow			= defaults.booleanForKey(	"HideWindowDeactivate");
    	newHideWindow			= defaults.booleanForKey(	"HideWindowDeactivate");
    	orgDownDate				= defaults.booleanForKey(	"DownloadDateFlag");
    	newDownDate				= defaults.booleanForKey(	"DownloadDateFlag");
    	orgAlpha				= (float) defaults.doubleForKey(	"ScreenAlpha");
    	newAlpha				= (float) defaults.doubleForKey(	"ScreenAlpha");
    	orgPanelAlpha			= (float) defaults.doubleForKey(	"MonitorPanelAlpha");
    	newPanelAlpha			= (float) defaults.doubleForKey(	"MonitorPanelAlpha");
        NSArray arr = defaults.arrayForKey("AllAirports");
        orgAirports = new NSMutableArray();
        newAirports = new NSMutableArray();
   		for (int i = 0 ; i < 20; i++) {
   			NSArray bar = (NSArray) arr.objectAtIndex(i);
   			Airport ap = new Airport((String) bar.objectAtIndex(0), (String) bar.objectAtIndex(1));
   			ap.setValid(((Double) bar.objectAtIndex(2)).intValue() != 0);
   			ap.setTAF(((Double) bar.objectAtIndex(3)).intValue() != 0);
   			orgAirports.addObject(ap);
   			// A second Airport built from the same entries keeps orgAirports independent of later
   			// in-place edits to newAirports.
   			ap = new Airport((String) bar.objectAtIndex(0), (String) bar.objectAtIndex(1));
   			ap.setValid(((Double) bar.objectAtIndex(2)).intValue() != 0);
   			ap.setTAF(((Double) bar.objectAtIndex(3)).intValue() != 0);
   			newAirports.addObject(ap);
       	}
        // orgBase and newBase are likewise distinct objects built from the stored base entries, so
        // base edits can be compared with the snapshot.
        NSArray bar = defaults.arrayForKey("BaseAirport");
        orgBase = new Airport();
        newBase = new Airport();
        orgBase.setName((String) bar.objectAtIndex(0));
        orgBase.setCode((String) bar.objectAtIndex(1));
        orgBase.setValid(((Double) bar.objectAtIndex(2)).intValue() != 0);
        orgBase.setTAF(((Double) bar.objectAtIndex(3)).intValue() != 0);
        newBase.setName((String) bar.objectAtIndex(0));
        newBase.setCode((String) bar.objectAtIndex(1));
        newBase.setValid(((Double) bar.objectAtIndex(2)).intValue() != 0);
        newBase.setTAF(((Double) bar.objectAtIndex(3)).intValue() != 0);
    	selectAirport			= defaults.integerForKey(	"SelectAirport");
    	orgLocalTime			= defaults.booleanForKey(	"LocalTime");
    	newLocalTime			= defaults.booleanForKey(	"LocalTime");
    	orgConditionSound		= defaults.stringForKey(	"ChangeConditionSound");
    	newConditionSound		= defaults.stringForKey(	"ChangeConditionSound");
    	orgFirstAccess			= defaults.booleanForKey(	"FirstAccess");
    	newFirstAccess			= defaults.booleanForKey(	"FirstAccess");
    	orgUseSecondary			= defaults.booleanForKey(	"UseSecondarySiteFlag");
    	newUseSecondary			= defaults.booleanForKey(	"UseSecondarySiteFlag");
    }

    /**
     * Writes every named slot from newStations to a hiwx file: first the count from
     * definedStations, then each slot through saveOneStationData. The header and the loop use the
     * same empty-name test, so the count matches the entries written. The archiver's data is
     * itself archived as the root object, which the station import routines unwrap before
     * decoding.
     */
    public void actMenuExportAll(Object sender) {
    	NSSavePanel savePanel = new NSSavePanel();
        savePanel.setTitle("観測設定全部書き出し");
        savePanel.setPrompt("書き出し");
        savePanel.setRequiredFileType("hiwx");
        if (savePanel.runModal() == NSPanel.OKButton) {
            String filename = savePanel.filename();
            NSMutableData data = new NSMutableData();
            NSArchiver archiver = new NSArchiver(data);
            archiver.encodeInt(definedStations());
        	for (int i = 0; i < 20; i++) {
        		if (!isEmptyName(i))
        			saveOneStationData(archiver, i);
        	}
        	NSArchiver.archiveRootObjectToFile(data, filename);
        }
    }
    
    /**
     * Like the full export but limited to slots that station reports as showing; with none, an
     * alert explains that and no save panel opens. The header comes from reportingStations, which
     * uses the same isReporting test as the loop.
     */
    public void actMenuExportParts(Object sender) {
    	int numStation = reportingStations();
    	if (numStation == 0) {
        	NSAlertPanel.runAlert("表示されている画面がありません","部分書き出しは画面表示されている観測設定のみを書き出しします","了解", null , null);
        	return;
    	}
    	NSSavePanel savePanel = new NSSavePanel();
        savePanel.setTitle("観測設定部分書き出し");
        savePanel.setPrompt("書き出し");
        savePanel.setRequiredFileType("hiwx");
        if (savePanel.runModal() == NSPanel.OKButton) {
            String filename = savePanel.filename();
            NSMutableData data = new NSMutableData();
            NSArchiver archiver = new NSArchiver(data);
            archiver.encodeInt(numStation);
        	for (int i = 0; i < 20; i++) {
        		if (station.isReporting(i))
        			saveOneStationData(archiver, i);
           }
        	NSArchiver.archiveRootObjectToFile(data, filename);
        }
    	return;
    }
    
    /**
     * Writes one slot in field order: name, URL, the eight Double entries, then the sound name.
     * setNewStationsAll and setNewStationsParts decode in exactly this order, so a change to the
     * layout has to be made in all three.
     */
    void saveOneStationData(NSArchiver archiver, int i) {
	    NSArray array = newStations[i];
		encodeString(archiver, (String) array.objectAtIndex(0));
		encodeString(archiver, (String) array.objectAtIndex(1));
		archiver.encodeDouble((Double) array.objectAtIndex(2));
		archiver.encodeDouble((Double) array.objectAtIndex(3));
		archiver.encodeDouble((Double) array.objectAtIndex(4));
		archiver.encodeDouble((Double) array.objectAtIndex(5));
		archiver.encodeDouble((Double) array.objectAtIndex(6));
		archiver.encodeDouble((Double) array.objectAtIndex(7));
		archiver.encodeDouble((Double) array.objectAtIndex(8));
		archiver.encodeDouble((Double) array.objectAtIndex(9));
		encodeString(archiver, (String) array.objectAtIndex(10));
    }

	/**
	 * Counts slots for which station reports isReporting; a result of 0 stops partial export
	 * before any panel opens.
	 */
	int reportingStations() {
	    int numStation = 0;						// 表示されているものの数
	    for (int j = 0; j < 20; j++) {
	    	if (station.isReporting(j))
	    		numStation++;
	    }
	    return numStation;
	}

	/**
	 * A slot is unused when its name is the empty string, whatever its URL holds.
	 */
	boolean isEmptyName(int i) {             
	    NSArray array = newStations[i];
		return ((String) array.objectAtIndex(0)).equals("");
	}

    /**
     * Number of named slots, used as the export header; for example names A, empty, B and
     * seventeen more empty ones give 2.
     */
    int definedStations() {
	    int numStation = 0;
	    for (int i = 0 ; i < 20; i++) {
			if (!isEmptyName(i))
	    		numStation++;
    	}
	    return numStation;
    }
    
    /**
     * Reloads stored values, overwrites the first slots with the file's stations, then stores and
     * announces them the way establishing does. It works without the settings panel being open,
     * and unsaved panel edits are dropped by setValueDefault.
     */
    public void actMenuImportAll(Object sender) {
    	NSOpenPanel oPanel = new NSOpenPanel();
        oPanel.setTitle("観測設定全部読み込み");
        oPanel.setPrompt("読み込み");
        int result = oPanel.runModalForTypes(new NSArray("hiwx"));
        if (result == NSPanel.OKButton) {
            String filename = oPanel.filename();
        	// Must precede the import so org holds the stored snapshot and newDefault can rename
        	// or delete the record files of overwritten slots.
        	setValueDefault();
        	setNewStationsAll(filename);
        	newDefault();
        	postManegeDataChanged();
        }
    }
    
    /**
     * Same load, import, store and notify sequence, but the file's stations fill only unused
     * slots, so named slots are kept.
     */
    public void actMenuImportParts(Object sender) {
    	NSOpenPanel oPanel = new NSOpenPanel();
        oPanel.setTitle("観測設定部分読み込み");
        oPanel.setPrompt("読み込み");
        int result = oPanel.runModalForTypes(new NSArray("hiwx"));
        if (result == NSPanel.OKButton) {
            String filename = oPanel.filename();
        	setValueDefault();
        	setNewStationsParts(filename);
        	newDefault();
        	postManegeDataChanged();
        }
    }
    
    /**
     * Airport counterpart of actMenuImportAll, reading avwx files in the layout
     * actMenuExportAvnAll writes.
     */
    public void actMenuImportAvnAll(Object sender) {
    	NSOpenPanel oPanel = new NSOpenPanel();
        oPanel.setTitle("航空気象設定全部読み込み");
        oPanel.setPrompt("読み込み");
        int result = oPanel.runModalForTypes(new NSArray("avwx"));
        if (result == NSPanel.OKButton) {
            String filename = oPanel.filename();
        	setValueDefault();
        	setNewAirportsAll(filename);
        	newDefault();
        	postManegeDataChanged();
        }
    }
    
    /**
     * Airports from the file fill only invalid slots, through setNewAirportsParts, then are stored
     * and announced.
     */
    public void actMenuImportAvnParts(Object sender) {
    	NSOpenPanel oPanel = new NSOpenPanel();
        oPanel.setTitle("航空気象設定部分読み込み");
        oPanel.setPrompt("読み込み");
        int result = oPanel.runModalForTypes(new NSArray("avwx"));
        if (result == NSPanel.OKButton) {
            String filename = oPanel.filename();
        	setValueDefault();
        	setNewAirportsParts(filename);
        	newDefault();
        	postManegeDataChanged();
        }
    }

    /**
     * File layout: an int count, then per airport the name and code strings and a TAF Double. The
     * first count slots, capped at the size of newAirports, are replaced; later slots keep their
     * values.
     */
    void setNewAirportsAll(String filename) {
        NSData data = (NSData) NSUnarchiver.unarchiveObjectWithFile(filename);
        NSUnarchiver unarchiver = new NSUnarchiver(data);
        // Example: a file holding 25 airports loads 20; one holding 3 replaces slots 0 to 2 only.
        int numAirport = Math.min(unarchiver.decodeInt(), newAirports.count());
    	for (int i = 0; i < numAirport; i++) {
	        Airport ap = new Airport();
	    	ap.setName(decodeString(unarchiver));
	    	ap.setCode(decodeString(unarchiver));
	    	// Every imported airport is marked valid, since the file format carries no validity
	    	// flag and the exports write only slots in use.
	    	ap.setValid(true);
	    	ap.setTAF(unarchiver.decodeDouble() != 0.0);
	    	newAirports.replaceObjectAtIndex(i, ap);
    	}
    }

    /**
     * Walks the twenty slots in order and decodes the next airport from the file into each invalid
     * slot until the file's count is used up; valid slots are skipped unchanged. When the file
     * holds more airports than there are invalid slots, the rest are not read.
     */
    void setNewAirportsParts(String filename) {
        NSData data = (NSData) NSUnarchiver.unarchiveObjectWithFile(filename);
        NSUnarchiver unarchiver = new NSUnarchiver(data);
        int numAirport = unarchiver.decodeInt();
    	for (int i = 0; i < 20; i++) {
	        Airport ap = (Airport) newAirports.objectAtIndex(i);
	        if (!ap.isValid()) {
	        	ap = new Airport();
		    	ap.setName(decodeString(unarchiver));
		    	ap.setCode(decodeString(unarchiver));
		    	ap.setValid(true);
		    	ap.setTAF(unarchiver.decodeDouble() != 0.0);
		    	newAirports.replaceObjectAtIndex(i, ap);
		    	// Example: with a count of 2 and slots 0 and 1 valid while 2 and 3 are invalid,
		    	// the entries land in slots 2 and 3, the count reaches 0 and the loop stops.
		    	numAirport--;
		    	if (numAirport <= 0)
		    		break;
	        }
    	}
    }
    	
    /**
     * Writes every valid airport slot to an avwx file, count first, using the same validity test
     * for the header and the entries.
     */
    public void actMenuExportAvnAll(Object sender) {
    	NSSavePanel savePanel = new NSSavePanel();
        savePanel.setTitle("航空気象設定全部書き出し");
        savePanel.setPrompt("書き出し");
        savePanel.setRequiredFileType("avwx");
        if (savePanel.runModal() == NSPanel.OKButton) {
            String filename = savePanel.filename();
            NSMutableData data = new NSMutableData();
            NSArchiver archiver = new NSArchiver(data);
            archiver.encodeInt(definedAirports());
            for (int i = 0; i < 20; i++) {
        		if (!isEmptyAirport(i))
        			saveOneAirportData(archiver, i);
            }
    		NSArchiver.archiveRootObjectToFile(data, filename);
        }
    }
    
    /**
     * Partial airport export: only slots that station reports as showing, counted by
     * reportingAirports with the same isMetarReporting test as the loop; with none, an alert is
     * shown instead.
     */
    public void actMenuExportAvnParts(Object sender) {
    	int numAirport = reportingAirports();
    	if (numAirport == 0) {
        	NSAlertPanel.runAlert("表示されている画面がありません","部分書き出しは画面表示されている航空気象設定のみを書き出しします","了解", null , null);
        	return;
    	}
    	NSSavePanel savePanel = new NSSavePanel();
        savePanel.setTitle("航空気象設定部分書き出し");
        savePanel.setPrompt("書き出し");
        savePanel.setRequiredFileType("avwx");
        if (savePanel.runModal() == NSPanel.OKButton) {
            String filename = savePanel.filename();
            NSMutableData data = new NSMutableData();
            NSArchiver archiver = new NSArchiver(data);
            archiver.encodeInt(numAirport);
        	for (int i = 0; i < 20; i++) {
        		if (station.isMetarReporting(i))
        			saveOneAirportData(archiver, i);
           }
        	NSArchiver.archiveRootObjectToFile(data, filename);
        }
    	return;
    }
    
	/**
	 * Counts airport slots for which station reports isMetarReporting; 0 stops partial export.
	 */
	int reportingAirports() {
	    int numAirport = 0;						// 表示されているものの数
	    for (int j = 0; j < 20; j++) {
	    	if (station.isMetarReporting(j))
	    		numAirport++;
	    }
	    return numAirport;
	}

    /**
     * Only name, code and TAF are written; validity is not stored, and both import routines set it
     * to true.
     */
    void saveOneAirportData(NSArchiver archiver, int i) {
	    Airport ap = (Airport) newAirports.objectAtIndex(i);
		encodeString(archiver, ap.name());
		encodeString(archiver, ap.code());
		archiver.encodeDouble(ap.isTAF() ? 1.0 : 0.0);
    }
    
    /**
     * Number of valid airport slots, used as the full export header.
     */
    int definedAirports() {
	    int numAirport = 0;
	    for (int i = 0 ; i < 20; i++) {
			if (!isEmptyAirport(i))
	    		numAirport++;
    	}
	    return numAirport;
    }
    
    /**
     * An airport slot is empty exactly when its Airport is not valid, whatever name it still
     * holds.
     */
    boolean isEmptyAirport(int i) {             
	    Airport ap = (Airport) newAirports.objectAtIndex(i);
	    return !ap.isValid();
	}
    
    /**
     * Replaces slots 0 to count-1 with decoded stations, the count capped at twenty; slots past
     * the count keep their current contents. Example: a file holding 3 stations overwrites slots
     * 0, 1 and 2 and leaves 3 to 19 as they are.
     */
    void setNewStationsAll(String filename) {
        NSData data = (NSData) NSUnarchiver.unarchiveObjectWithFile(filename);
        NSUnarchiver unarchiver = new NSUnarchiver(data);
        // The field order decoded below must match saveOneStationData: two strings, eight doubles,
        // one string.
        int numStation = Math.min(unarchiver.decodeInt(), newStations.length);
    	for (int i = 0; i < numStation; i++) {
	        NSMutableArray array = new NSMutableArray();
	    	array.addObject(decodeString(unarchiver));
	    	array.addObject(decodeString(unarchiver));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(new Double(unarchiver.decodeDouble()));
	    	array.addObject(decodeString(unarchiver));
	    	newStations[i] = array;
    	}
    }
    
    /**
     * Places the file's stations into unused slots in order until the file's count is used up.
     * Example: count 2 with slots 0 and 1 named and slots 2 and 3 empty puts the entries in slots
     * 2 and 3, then the count reaches 0 and the loop stops; with fewer empty slots, the remaining
     * entries are not read.
     */
    void setNewStationsParts(String filename) {
        NSData data = (NSData) NSUnarchiver.unarchiveObjectWithFile(filename);
        NSUnarchiver unarchiver = new NSUnarchiver(data);
        int numStation = unarchiver.decodeInt();
    	for (int i = 0; i < 20; i++) {
    		// Only slots with an empty name receive entries; named slots are left as they are.
    		if (((String) newStations[i].objectAtIndex(0)).equals("")) {
    	        NSMutableArray array = new NSMutableArray();
    	    	array.addObject(decodeString(unarchiver));
    	    	array.addObject(decodeString(unarchiver));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(new Double(unarchiver.decodeDouble()));
    	    	array.addObject(decodeString(unarchiver));
    	    	newStations[i] = array;
    			numStation--;
    			if (numStation <= 0)
    				break;
    		}
    	}
    }
    
    /**
     * Writes a length-prefixed string: the int length, then each char on its own. Example: "ab"
     * becomes the int 2 followed by the chars a and b; decodeString reverses this.
     */
    void encodeString(NSArchiver archiver, String str) {
        int len = str.length();
        archiver.encodeInt(len);
        for (int i = 0; i < len; i++)
        	archiver.encodeChar(str.charAt(i));
    }

    /**
     * Reads the int length and then that many chars; a length of 0 gives the empty string, which
     * is how unused slot names round-trip through a file.
     */
    String decodeString(NSUnarchiver unarchiver) {
        StringBuffer buf = new StringBuffer();
        int len = unarchiver.decodeInt();
        for (int i = 0; i < len; i++)
        	buf.append(unarchiver.decodeChar());
        return buf.toString();
    }
    
    
    // ManegerPanel Menu
    public void actMenu(Object sender) {
    	setValueDefault();							// store org and new values
    	// Controls are filled from the freshly loaded values, so reopening the panel starts from
    	// the stored state rather than from edits left behind by a cancel.
    	setObserveControll();
    	setReportControll();
    	setMetarControll();
    	// Nothing differs from the snapshot yet, so establishing stays off until an edit turns it
    	// on.
    	establishButton.setEnabled(false);
    	manegerPanel.setFrameUsingName("ManegerWindow");
    	panel.showWindow(this);
    }

    /**
     * Order matters: values are stored, and record files renamed or deleted, before observers are
     * notified, and the frame is saved as the panel closes. The org snapshot is not reloaded here;
     * the next actMenu does that.
     */
    public void actEstablish(Object sender) {
    	newDefault();								// store values to defaults
    	postManegeDataChanged();
    	closePanel();
    }

    /**
     * Alpha edits were previewed live on station, so only those are rolled back; other new values
     * stay in memory until the next setValueDefault reloads them, and the accessors return them
     * until then.
     */
    public void actCancel(Object sender) {
    	station.changeAlpha(orgAlpha);
    	station.changePanelAlpha(orgPanelAlpha);
    	closePanel();
	}

    // observePanel
    public void actObserveItem(Object sender) {
    	// The combo box both selects the slot and names it: the selected index becomes the current
    	// slot and the box's text is stored as that slot's name.
    	selectObserveSt = observeItemBox.indexOfSelectedItem();
    	String op = observeItemBox.stringValue();
    	newStations[selectObserveSt].replaceObjectAtIndex(0, op);
    	resetAllControllState();
    }

    public void actStationURL(Object sender) {
    	newStations[selectObserveSt].replaceObjectAtIndex(1, stationURLText.stringValue());
    	resetAllControllState();
    }

    public void actObserveMax(Object sender) {
    	NSMutableArray array = newStations[selectObserveSt];
    	double max = observeMaxText.doubleValue();
    	array.replaceObjectAtIndex(2, new Double(max));
    	resetAllControllState();
    }

    /**
     * Each stepper action copies its value into the paired text field and reuses that field's
     * action, so text and stepper edits take one path into newStations.
     */
    public void actObserveMaxStep(Object sender) {
    	observeMaxText.setDoubleValue(observeMaxStep.doubleValue());
    	actObserveMax(this);
    }

    public void actMethod(Object sender) {
    	// Row 0 stores method 0 and any other row stores 1; setObserveControll uses this to switch
    	// which timing fields are enabled.
    	int method = (methodMatrix.selectedRow() == 0) ? 0: 1;
    	newStations[selectObserveSt].replaceObjectAtIndex(3, new Double(method));
    	resetAllControllState();
    }

    public void actEveryAfter(Object sender) {
    	NSMutableArray array = newStations[selectObserveSt];
    	double every = everyAfterText.doubleValue();
    	array.replaceObjectAtIndex(4, new Double(every));
    	resetAllControllState();
    }

    public void actEveryAfterStep(Object sender) {
    	everyAfterText.setDoubleValue(everyAfterStep.doubleValue());
    	actEveryAfter(this);
    }

    public void actEveryInterval(Object sender) {
    	NSMutableArray array = newStations[selectObserveSt];
    	double times = everyIntervalText.doubleValue();
    	array.replaceObjectAtIndex(5, new Double(times));
    	resetAllControllState();
    }

    public void actEveryIntervalStep(Object sender) {
    	everyIntervalText.setDoubleValue(everyIntervalStep.doubleValue());
    	actEveryInterval(this);
    }

    public void actEveryTimes(Object sender) {
    	NSMutableArray array = newStations[selectObserveSt];
    	double every = everyTimesText.doubleValue();
    	array.replaceObjectAtIndex(6, new Double(every));
    	resetAllControllState();
    }

    public void actEveryTimesStep(Object sender) {
    	everyTimesText.setDoubleValue(everyTimesStep.doubleValue());
    	actEveryTimes(this);
    }

    public void actPeriodicInterval(Object sender) {
    	NSMutableArray array = newStations[selectObserveSt];
    	double times = periodicIntervalText.doubleValue();
    	array.replaceObjectAtIndex(7, new Double(times));
    	resetAllControllState();
    }

    public void actPeriodicIntervalStep(Object sender) {
    	periodicIntervalText.setDoubleValue(periodicIntervalStep.doubleValue());
    	actPeriodicInterval(this);
    }

    public void actDispInterval(Object sender) {
    	newDispInterval = dispIntervalText.doubleValue();
    	resetAllControllState();
    }

    public void actDispIntervalStep(Object sender) {
    	dispIntervalText.setDoubleValue(dispIntervalStep.doubleValue());
    	actDispInterval(this);
    }

    public void actDispReturn(Object sender) {
    	newDispReturn = dispReturnText.doubleValue();
    	resetAllControllState();
    }

    public void actDispReturnStep(Object sender) {
    	dispReturnText.setDoubleValue(dispReturnStep.doubleValue());
    	actDispReturn(this);
    }

    /**
     * The new alpha is applied to station at once as a preview; actCancel restores orgAlpha, and
     * the panel alpha slider below works the same way with orgPanelAlpha.
     */
    public void actAlphaSlider(Object sender) {
    	newAlpha = (float) alphaSlider.doubleValue();
        station.changeAlpha(newAlpha);
		resetAllControllState();
    }

    public void actPanelAlphaSlider(Object sender) {
    	newPanelAlpha = (float) panelAlphaSlider.doubleValue();
        station.changePanelAlpha(newPanelAlpha);
		resetAllControllState();
    }

    public void actObserveSoundCheck(Object sender) {
    	// An unchecked box stores an empty sound name, which setObserveControll reads as no sound;
    	// checking it again stores the popup's current title through actObserveSoundPopup.
    	if (observeSoundCheck.state() == 0) {
    		observeSoundPopup.setEnabled(false);
    		newStations[selectObserveSt].replaceObjectAtIndex(10, "");
    		resetAllControllState();
    	} else {
    		observeSoundPopup.setEnabled(true);
    		actObserveSoundPopup(this);
    	}
    }

    public void actObserveSoundPopup(Object sender) {
    	NSMutableArray array = newStations[selectObserveSt];
    	String name = observeSoundPopup.titleOfSelectedItem();
    	// Plays the chosen sound as a preview before storing its name in the slot's last entry.
    	NSSound.soundNamed(name).play();
    	array.replaceObjectAtIndex(10, name);
    	resetAllControllState();
    }

    // reportPanel
    public void actAnimaSoundCheck(Object sender) {
    	// Same empty-string convention as the observe sound, stored in newAnimaSound and read back
    	// by setReportControll.
    	if (animaSoundCheck.state() == 0) {
    		animaSoundPopup.setEnabled(false);
    		newAnimaSound = "";
    		resetAllControllState();
    	} else {
    		animaSoundPopup.setEnabled(true);
    		actAnimaSoundPopup(this);
    	}
    }

    public void actAnimaSoundPopup(Object sender) {
    	String name = animaSoundPopup.titleOfSelectedItem();
    	NSSound.soundNamed(name).play();
    	newAnimaSound = name;
		resetAllControllState();
    }

    public void actHideWindowCheck(Object sender) {
    	newHideWindow = (hideWindowCheck.state() != 0);
		resetAllControllState();
    }

    public void actDownDateCheck(Object sender) {
    	newDownDate = (downDateCheck.state() != 0);
		resetAllControllState();
    }

    /**
     * Opens a directory-only chooser as a sheet on the settings panel, starting in the pending
     * record folder; the selector names folderPanelDidEnd with its NSWindow, int and Object
     * parameter types so Cocoa can call it when the sheet ends.
     */
    public void actRecordFolder(Object sender) {
    	Class classArray[];
    	folderPanel = new NSOpenPanel();
    	// signature of folderPanelDidEnd(NSWindow, int, Object)
    	classArray = new Class[3];
    	classArray[0] = NSWindow.class;
    	classArray[1] = Integer.TYPE;
    	classArray[2] = Object.class;
    	NSSelector nsselector = new NSSelector("folderPanelDidEnd", classArray);
    	folderPanel.setPrompt("Select");
    	folderPanel.setCanChooseDirectories(true);
    	folderPanel.setCanChooseFiles(false);
    	folderPanel.beginSheetForDirectory(newRecordFolder, null, null, manegerPanel, this, nsselector, "OpenPanel");
    }


    // metarPanel
    public void actMetarSelectPopup(Object sender) {
    	// Only changes which airport slot the metar controls show; no setting changes here.
    	selectAirport = metarSelectPopup.indexOfSelectedItem();
    	resetAllControllState();
    }
    
    /**
     * Toggles whether the current airport slot is in use; the Airport is edited in place, which
     * leaves orgAirports untouched because setValueDefault built separate objects.
     */
    public void actMetarValidCheck(Object sender) {
    	Airport ap = (Airport) newAirports.objectAtIndex(selectAirport);
    	ap.setValid(metarValidCheck.state() != 0);
    	newAirports.replaceObjectAtIndex(selectAirport, ap);
    	resetAllControllState();
    }

    /**
     * Sets the one-shot group flag before redrawing so setMetarControll lists this group's
     * airports instead of deriving the group from the slot's current name.
     */
    public void actMetarGroupPopup(Object sender) {
    	isGroupSelect = true;
    	apList.setSelectGroup(metarGroupPopup.indexOfSelectedItem());
    	resetAllControllState();
    }

    /**
     * Picking a name fills the slot's code and TAF flag from apList, so the three stay consistent
     * with the airport list.
     */
    public void actMetarNamePopup(Object sender) {
    	Airport ap = (Airport) newAirports.objectAtIndex(selectAirport);
    	ap.setName(metarNamePopup.titleOfSelectedItem());
    	ap.setCode(apList.code(ap.name()));
    	ap.setTAF(apList.taf(ap.name()));
    	newAirports.replaceObjectAtIndex(selectAirport, ap);
    	resetAllControllState();
    }
    
    public void actMetarTAFCheck(Object sender) {
    	Airport ap = (Airport) newAirports.objectAtIndex(selectAirport);
    	ap.setTAF(metarTAFCheck.state() != 0);
    	newAirports.replaceObjectAtIndex(selectAirport, ap);
    	resetAllControllState();
    }
    
    /**
     * Only the base airport's validity changes here; its name comes from actMetarBasePopup.
     */
    public void actMetarBaseCheck(Object sender) {
    	newBase.setValid(metarBaseCheck.state() != 0);
    	resetAllControllState();
    }
    
    public void actMetarBasePopup(Object sender) {
    	String ap = metarBasePopup.titleOfSelectedItem();
    	newBase.setName(ap);
    	resetAllControllState();
    }
    
    public void actLocalTimeCheck(Object sender) {
    	newLocalTime = (localTimeCheck.state() != 0);
    	resetAllControllState();
    }

    /**
     * Unchecked stores an empty name, meaning no sound; checked stores the popup's title through
     * actConditionSoundPopup.
     */
    public void actConditionSoundCheck(Object sender) {
    	if (conditionSoundCheck.state() == 0) {
    		newConditionSound = "";
    		resetAllControllState();
    	} else {
    		actConditionSoundPopup(this);
    	}
    }

    public void actConditionSoundPopup(Object sender) {
    	String name = conditionSoundPopup.titleOfSelectedItem();
    	NSSound.soundNamed(name).play();
    	newConditionSound = name;
    	resetAllControllState();
    }

    /**
     * After confirmation, every station slot becomes blank and is stored at once. newDefault then
     * deletes the record files of each slot whose name and URL both changed: a slot named A with
     * URL x.jpg loses A_0.jpg to A_19.jpg in the old record folder.
     */
    public void actMenuObserveClear(Object sender) {
    	if (!confirmClear("観測"))
    		return;
    	// Reloads first so the cleared state is compared against, and stored over, the saved
    	// settings rather than unsaved edits.
    	setValueDefault();
    	for (int i = 0; i < 20; i++) {
    		NSMutableArray array = defaultStationX();
    		newStations[i] = array;
    	}
    	newDefault();
    	postManegeDataChanged();
    }

    /**
     * Replaces the whole list with twenty new Airport objects and stores them at once; the base
     * airport keeps its stored value.
     */
    public void actMenuMetarClear(Object sender) {
    	if (!confirmClear("航空気象"))
    		return;
    	setValueDefault();
        newAirports = new NSMutableArray();
        for (int i = 0 ; i < 20; i++)
        	newAirports.addObject(new Airport());
    	newDefault();
    	postManegeDataChanged();
	}

    /**
     * Returns true only when the default button is chosen; the alternate button and any other
     * return code give false, the latter also printing a message.
     */
    boolean confirmClear(String str) {
        boolean result = false;
        String messageString = str + "設定をすべてクリアします。よろしいですか？";
        int alert = NSAlertPanel.runAlert(str + "設定すべてクリア",	        // title
		        			messageString,		// message
		        			"設定クリア",		// defaultButton
		        			"中止",			    // alternateButton
		        			null);				// otherButton
        switch (alert) {
        case NSAlertPanel.DefaultReturn:	//	設定クリア
        	result = true;
        	break;
        case NSAlertPanel.AlternateReturn:	//	中止
        	result = false;
        	break;
        default:				// unexpected return
        	System.out.println("HiManeger: Alert error.");
        }
        return result;
    }

    public void actFirstAccessCheck(Object sender) {
    	if (firstAccessCheck.state() == 0)
    		newFirstAccess = false;
    	else
    		newFirstAccess = true;
		resetAllControllState();
    }

    public void actUseSecondaryCheck(Object sender) {
    	if (useSecondaryCheck.state() == 0)
    		newUseSecondary = false;
    	else
    		newUseSecondary = true;
		resetAllControllState();
    }
    
    /**
     * Called when the sheet ends; on cancel the pending folder stays as it was. The chosen folder
     * is only a pending edit until establishing stores it, and existing record files are not
     * moved, since renameStation and deleteStation work in orgRecordFolder.
     */
    protected void folderPanelDidEnd(NSWindow sheet, int result, Object context) {
    	if (result == NSPanel.CancelButton)
    		return;
    	newRecordFolder = folderPanel.directory();
		resetAllControllState();
    }

    // refer
    NSMutableArray[] stations() {
        // Returns the field itself, so callers see the pending edits made while the panel is open.
        return newStations;
    }
    
    NSMutableArray airports() {
        return newAirports;
    }
    
    String airportName(int i) {
        Airport ap = (Airport) newAirports.objectAtIndex(i);
        return ap.name();
    }
    
    Airport baseAirport() {
        return newBase;
    }
    
    boolean localTime() {
        return newLocalTime;
    }

    String conditionSound() {
        return newConditionSound;
    }

    boolean firstAccess() {
        return newFirstAccess;
    }

    String recordFolder() {
    	return newRecordFolder;
    }

    double dispInterval() {
    	return(newDispInterval);
    }

    double dispReturn() {
    	return(newDispReturn);
    }

    String animaSound() {
    	return(newAnimaSound);
    }

    boolean hideWindow() {
    	return(newHideWindow);
    }

    boolean downDate() {
        return(newDownDate);
    }

    float alphaValue() {
    	return(newAlpha);
    }

    float panelAlphaValue() {
    	return(newPanelAlpha);
    }

    String stationName(int i) {
    	NSArray array = newStations[i];
    	return((String) array.objectAtIndex(0));
    }

    /**
     * intValue truncates the stored Double, so 30.7 gives 30.
     */
    int observeMax(int i) {
    	NSArray array = newStations[i];
    	return(((Double) array.objectAtIndex(2)).intValue());
    }

    boolean useSecondary() {
        return(newUseSecondary);
    }
    
    // compare
    boolean isAirportChanged(int i) {
    	// A slot counts as changed when its name, validity or TAF flag differs from the snapshot;
    	// the code is not compared.
    	if (isAirportNameChanged(i))
    		return true;
    	if (isAirportValidChanged(i))
    		return true;
    	if (isAirportTAFChanged(i))
    		return true;
    	return false;
    }
    
    boolean isAirportNameChanged(int i) {
        if (!(((Airport)orgAirports.objectAtIndex(i)).name()).equals(((Airport) newAirports.objectAtIndex(i)).name()))
            return true;
        return false;
    }
    
    boolean isAirportValidChanged(int i) {
        if (((Airport)orgAirports.objectAtIndex(i)).isValid() != ((Airport)newAirports.objectAtIndex(i)).isValid())
            return true;
        return false;
    }
    
    boolean isAirportTAFChanged(int i) {
        if (((Airport)orgAirports.objectAtIndex(i)).isTAF() != ((Airport)newAirports.objectAtIndex(i)).isTAF())
            return true;
        return false;
    }
    
    /**
     * Compares only the base's name and validity with the snapshot.
     */
    boolean isBaseChanged() {
    	if (!orgBase.name().equals(newBase.name()))
    		return true;
        if (orgBase.isValid() != newBase.isValid())
            return true;
        return false;
    }

    boolean isLocalTimeChanged() {
    	if (orgLocalTime != newLocalTime)
    		return true;
        return false;
    }

    boolean isConditionSoundChanged() {
    	if (!orgConditionSound.equals(newConditionSound))
    		return true;
        return false;
    }

    boolean isFirstAccessChanged() {
    	if (orgFirstAccess != newFirstAccess)
    		return true;
        return false;
    }

    boolean isUseSecondaryChanged() {
    	if (orgUseSecondary != newUseSecondary)
    		return true;
        return false;
    }

    /**
     * Station comparisons work entry by entry between one slot's org and new arrays: string
     * entries with equals, numeric entries by their double values, so 5 and 5.0 count as equal.
     */
    boolean isStationNameChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (!((String) orgArray.objectAtIndex(0)).equals(newArray.objectAtIndex(0)))
    		return true;
    	return false;
    }

    boolean isStationURLChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (!((String) orgArray.objectAtIndex(1)).equals(newArray.objectAtIndex(1)))
    		return true;
    	return false;
    }

    boolean isObserveMaxChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (((Double) orgArray.objectAtIndex(2)).doubleValue() != ((Double) newArray.objectAtIndex(2)).doubleValue())
    		return true;
    	return false;
    }

    boolean isObserveMethodChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (((Double) orgArray.objectAtIndex(3)).doubleValue() != ((Double) newArray.objectAtIndex(3)).doubleValue())
    		return true;
    	return false;
    }

    boolean isEveryAfterChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (((Double) orgArray.objectAtIndex(4)).doubleValue() != ((Double) newArray.objectAtIndex(4)).doubleValue())
    		return true;
    	return false;
    }

    boolean isEveryIntervalChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (((Double) orgArray.objectAtIndex(5)).doubleValue() != ((Double) newArray.objectAtIndex(5)).doubleValue())
    		return true;
    	return false;
    }

    boolean isEveryTimesChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (((Double) orgArray.objectAtIndex(6)).doubleValue() != ((Double) newArray.objectAtIndex(6)).doubleValue())
    		return true;
    	return false;
    }

    boolean isPeriodIntervalChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (((Double) orgArray.objectAtIndex(7)).doubleValue() != ((Double) newArray.objectAtIndex(7)).doubleValue())
    		return true;
    	return false;
    }

    boolean isObserveSoundChanged(int i) {
    	NSMutableArray orgArray = orgStations[i];
    	NSMutableArray newArray = newStations[i];
    	if (!((String) orgArray.objectAtIndex(10)).equals(newArray.objectAtIndex(10)))
    		return true;
    	return false;
    }

    boolean isDispIntervalChanged() {
    	if (orgDispInterval != newDispInterval)
    		return true;
    	return false;
    }

    boolean isDispReturnChanged() {
    	if (orgDispReturn != newDispReturn)
    		return true;
    	return false;
    }

    boolean isAnimaSoundChanged() {
    	if (!orgAnimaSound.equals(newAnimaSound))
    		return true;
    	return false;
    }

    boolean isHideWindowChanged() {
    	if (orgHideWindow != newHideWindow)
    		return true;
    	return false;
    }

    boolean isDownDateChanged() {
    	if (orgDownDate != newDownDate)
    		return true;
    	return false;
    }

    boolean isAlphaChanged() {
    	if (orgAlpha != newAlpha)
    		return true;
    	return false;
    }

    boolean isPanelAlphaChanged() {
    	if (orgPanelAlpha != newPanelAlpha)
    		return true;
    	return false;
    }

    // other
    boolean isRecordFolderChanged() {
    	// String equality, not identity, so choosing the same folder again in the sheet does not
    	// count as a change.
    	if (orgRecordFolder.equals(newRecordFolder))
    		return false;
        return true;
    }

    /**
     * Returns at the first field that differs; entries 8 and 9 of the slot are not compared, so a
     * change to them alone never enables establishing.
     */
    boolean isStationChanged(int i) {
    	if (isStationNameChanged(i))
    		return true;
    	if (isStationURLChanged(i))
    		return true;
    	if (isObserveMaxChanged(i))
    		return true;
    	if (isObserveMethodChanged(i))
    		return true;
    	if (isEveryAfterChanged(i))
    		return true;
    	if (isEveryIntervalChanged(i))
    		return true;
    	if (isEveryTimesChanged(i))
    		return true;
    	if (isPeriodIntervalChanged(i))
    		return true;
    	if (isObserveSoundChanged(i))
    		return true;
    	return false;
    }

    /**
     * Observers registered for ManegeDataChanged receive this object as the notification's object.
     */
    void postManegeDataChanged() {
        NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
        nc.postNotification("ManegeDataChanged", this);
    }

    /**
     * Redraws all three control groups from the new values, then refreshes the establish button;
     * every edit action ends here, so controls and enabled states always mirror the pending
     * values.
     */
    void resetAllControllState() {
    	setObserveControll();
    	setReportControll();
    	setMetarControll();
    	setEstablishButtonState();
    }

    void setReportControll() {
    	dispIntervalText.setDoubleValue(newDispInterval);
    	dispIntervalStep.setDoubleValue(newDispInterval);
    	dispReturnText.setDoubleValue(newDispReturn);
    	dispReturnStep.setDoubleValue(newDispReturn);
    	// An empty sound name unchecks the box and disables the popup; otherwise the popup selects
    	// the stored title.
    	if (newAnimaSound.equals("")) {
    		animaSoundCheck.setState(0);
    		animaSoundPopup.setEnabled(false);
    	} else {
    		animaSoundCheck.setState(1);
    		animaSoundPopup.setEnabled(true);
    		animaSoundPopup.selectItemWithTitle(newAnimaSound);
    	}
    	hideWindowCheck.setState(newHideWindow ? 1:0);
    	downDateCheck.setState(newDownDate ? 1:0);
    	alphaSlider.setDoubleValue(newAlpha);
    	panelAlphaSlider.setDoubleValue(newPanelAlpha);
    }
    
    /**
     * Rebuilds the slot combo box from the twenty names each time, so a renamed slot shows its new
     * name, then loads the selected slot's values into the fields and steppers.
     */
    void setObserveControll() {
    	// popup selections
        NSMutableArray station = new NSMutableArray();
        for (int i = 0 ; i < 20; i++)
        	station.addObject(newStations[i].objectAtIndex(0));
    	observeItemBox.removeAllItems();
    	observeItemBox.addItemsWithObjectValues(station);
    	observeItemBox.selectItemAtIndex(selectObserveSt);

    	NSMutableArray array 	= newStations[selectObserveSt];
  		stationURLText.setStringValue((String) array.objectAtIndex(1));
    	Double d;
    	d = (Double) array.objectAtIndex(2);
    	// max and everyTimes are shown as whole numbers through intValue, while the interval
    	// fields keep fractions.
    	observeMaxText.setIntValue(d.intValue());
    	observeMaxStep.setIntValue(d.intValue());
    	d = (Double) array.objectAtIndex(4);
    	everyAfterText.setDoubleValue(d);
    	everyAfterStep.setDoubleValue(d);
    	d = (Double) array.objectAtIndex(5);
    	everyIntervalText.setDoubleValue(d);
    	everyIntervalStep.setDoubleValue(d);
    	d = (Double) array.objectAtIndex(6);
    	everyTimesText.setIntValue(d.intValue());
    	everyTimesStep.setIntValue(d.intValue());
    	d = (Double) array.objectAtIndex(7);
    	periodicIntervalText.setDoubleValue(d);
    	periodicIntervalStep.setDoubleValue(d);
    	String s = (String) array.objectAtIndex(10);
    	if (s.equals("")) {
    		observeSoundCheck.setState(0);
    		observeSoundPopup.setEnabled(false);
    	} else {
    		observeSoundCheck.setState(1);
    		observeSoundPopup.setEnabled(true);
        	observeSoundPopup.selectItemWithTitle(s);
    	}
    	// Method 0 enables the three every fields and disables the periodic one; any other stored
    	// value selects row 1 and does the reverse.
    	int method = (((Double) array.objectAtIndex(3)).intValue() == 0) ? 0: 1;
    	methodMatrix.selectCellAtLocation(method, 0);
    	if (method == 0) {
    		everyAfterText.setEnabled(true);
    		everyIntervalText.setEnabled(true);
    		everyTimesText.setEnabled(true);
    		periodicIntervalText.setEnabled(false);
    		everyAfterStep.setEnabled(true);
    		everyIntervalStep.setEnabled(true);
    		everyTimesStep.setEnabled(true);
    		periodicIntervalStep.setEnabled(false);
    	} else {
    		everyAfterText.setEnabled(false);
    		everyIntervalText.setEnabled(false);
    		everyTimesText.setEnabled(false);
    		periodicIntervalText.setEnabled(true);
    		everyAfterStep.setEnabled(false);
    		everyIntervalStep.setEnabled(false);
    		everyTimesStep.setEnabled(false);
    		periodicIntervalStep.setEnabled(true);
    	}

    	// Shows the pending record folder, which folderPanelDidEnd may have changed since the last
    	// establish.
    	recordFolderText.setStringValue(newRecordFolder);
    }

    /**
     * Fills the metar controls for the selected airport slot: group, name choices, code, TAF and
     * validity, then the base airport controls and the remaining check boxes.
     */
    void setMetarControll() {
    	Airport ap = (Airport) newAirports.objectAtIndex(selectAirport);
    	metarSelectPopup.selectItemAtIndex(selectAirport);
    	// Unless the user just picked a group, the group follows the slot's airport name; a name
    	// found in no group gives -1 and leaves the group popup as it was.
    	if (!isGroupSelect) {
    		int g = apList.groupNumberWithAirportName(ap.name());
    		if (g != -1) {
    			apList.setSelectGroup(g);
    			metarGroupPopup.selectItemAtIndex(g);
    		}
    	} else
    		isGroupSelect = false;
        // airports of the group not already used in another slot
        NSMutableArray names = new NSMutableArray();
        // Offers only names not held by another valid slot, so one airport cannot be assigned to
        // two slots. Example: slot 0 valid with A, editing slot 1, apList offering A and B: the
        // popup lists only B.
        for (int i = 0; i < apList.count(); i++) {
        	boolean found = false;
        	for (int j = 0; j < 20; j++) {
        		Airport apa = (Airport) newAirports.objectAtIndex(j);
        		if ((j != selectAirport) && apa.isValid()) {
        			if (apList.name(i).equals(apa.name())) {
        				found = true;
        				break;
        			}
					}
				}
        	if (!found)
        		names.addObject(apList.name(i));
			}
		metarNamePopup.removeAllItems();
		metarNamePopup.addItemsWithTitles(names);
		metarNamePopup.selectItemWithTitle(ap.name());
		metarCodeText.setStringValue(ap.code());
		metarTAFCheck.setState(ap.isTAF() ? 1 : 0);
		metarValidCheck.setState(ap.isValid() ? 1 : 0);
		if (ap.isValid()) {
			metarNamePopup.setEnabled(true);
			metarCodeText.setEnabled(true);
			// The TAF box is editable only for a valid slot whose selected name apList marks as
			// having TAF; an invalid slot disables name, code and TAF together.
			if (apList.taf(metarNamePopup.titleOfSelectedItem()))
				metarTAFCheck.setEnabled(true);
			else
				metarTAFCheck.setEnabled(false);
		} else {
			metarNamePopup.setEnabled(false);
			metarCodeText.setEnabled(false);
			metarTAFCheck.setEnabled(false);
		}
		metarBaseCheck.setState(newBase.isValid() ? 1 : 0);
		// The base popup is rebuilt from the names of valid slots in slot order, so the base can
		// only be one of the airports in use.
		metarBasePopup.removeAllItems();
		for (int i = 0; i < 20; i++)
		        	{
		        		Airport apa = (Airport) newAirports.objectAtIndex(i);
		        		if (apa.isValid())
		        	    	metarBasePopup.addItem(apa.name());
        	}
    	metarBasePopup.selectItemWithTitle(newBase.name());
    	// The base popup and the condition sound box are enabled only while the base box is
    	// checked, and the condition sound popup follows the box's enabled state.
    	metarBasePopup.setEnabled(!(metarBaseCheck.state() == 0));
    	localTimeCheck.setState(newLocalTime ? 1 : 0);
    	conditionSoundCheck.setEnabled(!(metarBaseCheck.state() == 0));
    	conditionSoundCheck.setState((newConditionSound.length() == 0) ? 0 : 1);
    	conditionSoundPopup.setEnabled(conditionSoundCheck.isEnabled());
    	if (newConditionSound.length() != 0)
    		conditionSoundPopup.selectItemWithTitle(newConditionSound);
    	if (newFirstAccess)
    		firstAccessCheck.setState(1);
    	else
    		firstAccessCheck.setState(0);
    	if (newUseSecondary)
    		useSecondaryCheck.setState(1);
    	else
    		useSecondaryCheck.setState(0);
   }

    /**
     * Enables establishing when any pending value differs from its snapshot; the || chain stops at
     * the first test that is true.
     */
    void setEstablishButtonState() {
    	boolean bool = false;
        if (isAirportsChanged()
        		|| isBaseChanged()
        		|| isLocalTimeChanged()
        		|| isFirstAccessChanged()
        		|| isUseSecondaryChanged()
        		|| isAllStationChanged()
        		|| isRecordFolderChanged()
        		|| isDispIntervalChanged()
        		|| isDispReturnChanged()
        		|| isAnimaSoundChanged()
        		|| isConditionSoundChanged()
        		|| isHideWindowChanged()
        		|| isDownDateChanged()
        		|| isPanelAlphaChanged()
        		|| isAlphaChanged())
        	bool = true;
        establishButton.setEnabled(bool);
    }
    
    
    
    /**
     * Stops scanning at the first changed slot; the result is false only when none of the twenty
     * slots differ.
     */
    boolean isAllStationChanged() {
		boolean result = false;
        for (int i = 0; i < 20; i++) {
        	result = isStationChanged(i);
        	if (result)
        		break;
        }
        return result;
    }
    
    /**
     * Same scan over the twenty airport slots, stopping at the first changed one.
     */
    boolean isAirportsChanged() {
		boolean result = false;
        for (int i = 0; i < 20; i++) {
        	result = isAirportChanged(i);
        	if (result)
        		break;
        }
        return result;
    }

    /**
     * Saves the frame under the same name that initManeger and actMenu restore from, so the window
     * position carries over to the next opening.
     */
    private void closePanel() {
		manegerPanel.saveFrameUsingName("ManegerWindow");
		panel.close();
    }
    
	/** 観測名が変わっていたらファイル名を変更する **/
	void renameStation(int i) {
		// Record files are named from the old name, an index from 0 to 19 and the extension of the
		// old URL, inside the old record folder. Example: old name A, new name B and a URL ending
		// in x.jpg rename A_0.jpg through A_19.jpg to B_0.jpg through B_19.jpg; for missing files
		// renameTo returns false, which is ignored.
		String parent 	= orgRecordFolder;
		String extension= NSPathUtilities.pathExtension((String) orgStations[i].objectAtIndex(1));
		String org		= (String) orgStations[i].objectAtIndex(0);	// 旧観測名
		String neo		= (String) newStations[i].objectAtIndex(0);	// 新観測名
		for (int j = 0; j < 20; j++) {
			String org_fn = parent + "/" + org + "_" + Integer.toString(j) + "." + extension;
			File currentFile = new File(org_fn);
			String neo_fn = parent + "/" + neo + "_" + Integer.toString(j) + "." + extension;
			currentFile.renameTo(new File(neo_fn));
		}
	}
    
	/**
	 * Deletes the same twenty candidate files that renameStation would move; for absent ones
	 * delete just returns false.
	 */
	void deleteStation(int i) {
		String parent 	= orgRecordFolder;
		String extension= NSPathUtilities.pathExtension((String) orgStations[i].objectAtIndex(1));
		String org		= (String) orgStations[i].objectAtIndex(0);		// 旧観測名
		for (int j = 0; j < 20; j++) {
			String org_fn = parent + "/" + org + "_" + Integer.toString(j) + "." + extension;
			File currentFile = new File(org_fn);
			currentFile.delete();
		}
	}
}
