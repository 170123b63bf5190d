/*
 * Builds a menu of watched stations and airports and opens one report window per entry through an
 * NSDocumentController. Station entries open Report documents and airport entries open MetarReport
 * documents. Each menu item's tag encodes its kind and slot, and validateMenuItem uses that tag to
 * disable entries that already have a window or have no data. Open documents are found again by
 * scanning the controller's document list and matching their tag. A "ManegeDataChanged"
 * notification rebuilds the menu but leaves open windows as they are.
 */
import com.apple.cocoa.application.NSDocumentController;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSSelector;

public class HiReporter extends NSObject{
	
	//connection&outlet
	public HiStation station;
	/**
	 * Every item in this menu is removed and recreated by initAllStationMenu on launch and on each
	 * data-change notification.
	 */
	public NSMenu menu;
	
	
	//局所変数
	NSDocumentController doccon;
	
	
	//アプリケーション起動の実行
	public void initReporter(){
		//ドキュメントコントローラー初期化
		doccon=new NSDocumentController();
		
		//メニューとReporterの初期化
		initAllStationMenu();
		// The menu is built before any reports open. Reports are opened only for stations whose
		// flag in element 9 is set.
		startAllReporter();
		
		//通知設定
		NSNotificationCenter.defaultCenter().addObserver(this,
		new NSSelector("handleManegerDataChange",new Class[]{NSNotification.class}),
		"ManegeDataChanged",null);
	}
	
	//全ステーション用Reporterの初期化
	void startAllReporter(){
		for(int i=0;i<20;i++){
			// Element 9 of a station's array is read as a Double. A value of 1 means a report
			// window opens for that station at launch.
			if(((Double)station.stations()[i].objectAtIndex(9)).intValue()==1)startOneReporter(i);
		}
	}
	
	//ステーション用Reporterの初期化
	void startOneReporter(int station){
		// An unwatched station, or one with zero observed data, never gets an empty report window.
		if(!this.station.isObservedStation(station))return;
		if(this.station.observedDatas(station)==0)return;
		
		// The type name "DocumentType" makes the controller create a Report. Passing false means
		// no window is shown yet, so showWindows is called explicitly.
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(station,this.station);
	}
	
	//空港用Reporterの初期化
	void startOneMetarReporter(int airport){
		if(!station.isObservedAirport(airport))return;
		if(station.observedMetarDatas(airport)==0)return;
		
		// "Document2Type" is the type name that yields a MetarReport.
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(airport,station);
	}
		
	//メニュー初期化
	void initAllStationMenu(){
		//Clear
		for(int j=menu.itemArray().count();j>0;j--){
			// Items are removed from the last index down so the remaining indices stay valid. For
			// example, with 3 items, indices 2, 1 and 0 are removed in turn.
			menu.removeItemAtIndex(j-1);
		}
		
		// Stations come first, then a separator, then airports. Unwatched slots add nothing, so
		// the menu can end up holding only the separator.
		for(int i=0;i<20;i++){
			initOneStationMenu(i);
		}
		
		//separator line
		menu.addItem(NSMenuItem.separatorItem());
		//add airports
		for(int i=0;i<20;i++){
			initOneAirportMenu(i);
		}	
	}
	
	//空港メニュー追加
	void initOneAirportMenu(int i){
		// The Airport is fetched before the watched check, so airports() must hold at least i+1
		// entries even for unwatched slots.
		Airport one=(Airport)station.airports().objectAtIndex(i);
		
		if(!station.isObservedAirport(i))return; 
		//一つのメニューを追加
		NSMenuItem item=new NSMenuItem();
		item.setTitle(one.name());
		item.setTarget(this);
		// The selector name is built from the index. A matching public actMetarMenu method must
		// exist, and these exist only for 0–19.
		item.setAction(new NSSelector("actMetarMenu"+i, new Class[]{Object.class}));
		// Airport tags are offset by 20 so they share one tag space with stations. For example,
		// airport 3 gets tag 23.
		item.setTag(i+20);
		menu.addItem(item);
	}
	
	//ステーションメニュー追加
	void initOneStationMenu(int i){
		NSArray array=station.stations()[i];
		
		if(!this.station.isObservedStation(i))return;
		//一つのメニューを追加
		NSMenuItem item=new NSMenuItem();
		item.setTitle((String)array.objectAtIndex(0));
		item.setTarget(this);
		item.setAction(new NSSelector("actMenu"+i, new Class[]{Object.class}));
		// The station tag equals its slot, so tags 0–19 always mean stations.
		item.setTag(i);
		menu.addItem(item);
	}
	
	//メニュー表示検証（表示中またはデータ無しなら無効）
	boolean validateMenuItem(NSMenuItem item){
		// AppKit calls this for items targeting this object. Tag 5 checks station 5, and tag 23
		// checks airport 23−20=3. The item is disabled when a window for that slot is already
		// open, which prevents duplicates, or when there is no data.
		if(item.tag()<20){
			if(documentForTag(item.tag())!=null)return false;
			if(station.observedDatas(item.tag())==0)return false;
		}else{
			if(metarForTag(item.tag()-20)!=null)return false;
			if(station.observedMetarDatas(item.tag()-20)==0)return false;
		}
		return true;
	}
	
	//アルファ値変更
	void changeAlpha(float alpha){
		NSArray array=doccon.documents();
		
		for(int i=0;i<array.count();i++){
			// The document list mixes both report kinds. When the Report cast fails, the same
			// entry is handled as a MetarReport.
			try{
				((Report)array.objectAtIndex(i)).changeAlpha(alpha);
			}catch(Exception e){
				((MetarReport)array.objectAtIndex(i)).changeAlpha(alpha);
			}
		}
	}
	
	//アプリケーション終了の前処理
	void destruct(){
		// Returns early when initReporter has not yet created the controller.
		if(doccon==null)return;
		NSArray array=doccon.documents();
		
		for(int i=0;i<array.count();i++){
			try{
				((Report)array.objectAtIndex(i)).destruct();
			}catch(Exception e){
				((MetarReport)array.objectAtIndex(i)).destruct();
			}
		}
	}
    
    //リポートウインドウ表示
    void orderFrontReporter(int station){
		if(!this.station.isObservedStation(station))return;
    	// Looks up the open Report whose tag equals the station index and shows its windows again.
    	documentForTag(station).showWindows();
    }
    
	//リポートウインドウKeyWindow
	boolean isKeyReporter(int station){
		Report one=documentForTag(station);
		if(one==null)return false;
		// The key-window state comes from the Report's body window.
		return one.body().isKeyWindow();
	}
	
    //リポート表示状態か
    boolean isReporting(int station){
    	if(documentForTag(station)!=null)return true;
    	return false;
    }
	//ドキュメントクラス取得
	Report documentForTag(int tag){
		Report ret;
		NSArray array=doccon.documents();
		
		for(int i=0;i<array.count();i++){
			try{
				// A failed cast means the entry is a MetarReport, which is skipped. Both kinds use
				// tags 0–19, so filtering by class keeps station 2 from matching airport 2.
				ret=(Report)array.objectAtIndex(i);
			}catch(Exception e){
				continue;
			}
			if(ret.tag()==tag)return ret; 
		}
		return null;
	}
	
	//ドキュメントクラス取得
	MetarReport metarForTag(int tag){
		MetarReport ret;
		NSArray array=doccon.documents();
		
		for(int i=0;i<array.count();i++){
			try{
				// The mirror of documentForTag: Report entries are skipped so only airport reports
				// are matched.
				ret=(MetarReport)array.objectAtIndex(i);
			}catch(Exception e){
				continue;
			}
			if(ret.tag()==tag)return ret; 
		}
		return null;
	}
	
	//リポートウインドウ表示
	void orderFrontMetar(int airport){
		if(!station.isObservedAirport(airport))return;
		metarForTag(airport).showWindows();
	}
	
	//リポート表示状態か
	boolean isMetarReporting(int airport){
	 	if(metarForTag(airport)!=null)return true;
		 return false;
	}
	
	//通知:マネージャーからのデータ変更
	void handleManegerDataChange(NSNotification n){
		// Only the menu is rebuilt. Reports that are already open keep running with their old
		// index.
		initAllStationMenu();
	}	

	//メニューアクション
	public void actMenu0(Object sender){
		// Each call opens a new Report for station 0 with no check of its own. Duplicates are
		// avoided only because validateMenuItem disables the item while one is open. actMenu1 to
		// actMenu19 follow the same pattern with their own index.
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(0,station);
	}
	
	public void actMenu1(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(1,station);
	}
	
	public void actMenu2(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(2,station);
	}
	
	public void actMenu3(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(3,station);
	}
	
	public void actMenu4(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(4,station);
	}
	
	public void actMenu5(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(5,station);
	}
	
	public void actMenu6(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(6,station);
	}
	
	public void actMenu7(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(7,station);
	}
	
	public void actMenu8(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(8,station);
	}
	
	public void actMenu9(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(9,station);
	}
	
	public void actMenu10(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(10,station);
	}
	
	public void actMenu11(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(11,station);
	}
	
	public void actMenu12(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(12,station);
	}
	
	public void actMenu13(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(13,station);
	}
	
	public void actMenu14(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(14,station);
	}
	
	public void actMenu15(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(15,station);
	}
	
	public void actMenu16(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(16,station);
	}
	
	public void actMenu17(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(17,station);
	}
	
	public void actMenu18(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(18,station);
	}
	
	public void actMenu19(Object sender){
		Report doc=(Report)doccon.openUntitledDocumentOfType("DocumentType",false);
		doc.showWindows();
		doc.initReport(19,station);
	}
	
	public void actMetarMenu0(Object sender){
		// Airport counterpart of actMenu0. It opens a MetarReport for airport 0, and actMetarMenu1
		// to actMetarMenu19 differ only in the index passed.
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(0,station);
	}
	
	public void actMetarMenu1(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(1,station);
	}
	
	public void actMetarMenu2(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(2,station);
	}
	
	public void actMetarMenu3(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(3,station);
	}
	
	public void actMetarMenu4(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(4,station);
	}
	
	public void actMetarMenu5(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(5,station);
	}
	
	public void actMetarMenu6(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(6,station);
	}
	
	public void actMetarMenu7(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(7,station);
	}
	
	public void actMetarMenu8(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(8,station);
	}
	
	public void actMetarMenu9(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(9,station);
	}
	
	public void actMetarMenu10(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(10,station);
	}
	
	public void actMetarMenu11(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(11,station);
	}
	
	public void actMetarMenu12(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(12,station);
	}
	
	public void actMetarMenu13(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(13,station);
	}

	public void actMetarMenu14(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(14,station);
	}

	public void actMetarMenu15(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(15,station);
	}
	
	public void actMetarMenu16(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(16,station);
	}
	
	public void actMetarMenu17(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(17,station);
	}
	
	public void actMetarMenu18(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(18,station);
	}
	
	/**
	 * This is the highest airport action. initOneAirportMenu names selectors only up to index 19,
	 * matching these methods.
	 */
	public void actMetarMenu19(Object sender){
		MetarReport doc=(MetarReport)doccon.openUntitledDocumentOfType("Document2Type",false);
		doc.showWindows();
		doc.initReport(19,station);
	}
}
