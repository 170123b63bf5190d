/*
 * Runs one Observe per watched station slot and one MetarObserve per watched airport slot, with
 * twenty slots of each, and answers per-slot queries by forwarding them to those objects.
 * initObserver builds the indicator array first, then creates and starts an object for every slot
 * HiStation reports as watched. It then listens for the "ManegeDataChanged" notification and
 * rebuilds only the slots whose settings or record folder changed. Each query method checks
 * HiStation before touching its array, so a slot that is not watched gets 0, false or null.
 */
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSSelector;

public class HiObserver extends NSObject {
		
	//conection&outlet
	public HiStation	station;
	
	/**
	 * These outlets are reached by slot number only through the access array that
	 * setAccessIndicator fills.
	 */
	public NSProgressIndicator accessIndicator0, accessIndicator1, 
		accessIndicator2, accessIndicator3, accessIndicator4, accessIndicator5,
		accessIndicator6, accessIndicator7, accessIndicator8, accessIndicator9,
		accessIndicator10, accessIndicator11, accessIndicator12, accessIndicator13,
		accessIndicator14, accessIndicator15, accessIndicator16, accessIndicator17,
		accessIndicator18, accessIndicator19;
		
	//局所変数
	Observe[] observer = new Observe[20];
	/**
	 * Like observer above, these arrays are indexed by slot 0–19. Observer and metar entries stay
	 * null until initOneObserver or initOneMetar fills them.
	 */
	NSProgressIndicator[] access = new NSProgressIndicator[20];
	MetarObserve[] metar = new MetarObserve[20];
	boolean firstAccess;
	
	//アプリケーション起動の実行
	public void initObserver(){		
		// Must come before the creation loops, because initOneObserver passes access[i] to each
		// Observe.
		setAccessIndicator();
		firstAccess=station.firstAccess();
			
		//end:setup
		for(int i=0;i<20;i++){
			if(station.isObservedStation(i)){
				initOneObserver(i);
			}
		}
		for(int i=0;i<20;i++){
			if(station.isObservedAirport(i))initOneMetar(i);
		}

		//起動初回はファイルロード無
		firstAccess=true;
			
		// The selector string must match the method name exactly, or AppKit cannot deliver the
		// notification.
		NSNotificationCenter.defaultCenter().addObserver(this,
		new NSSelector("handleManegerDataChange",new Class[]{NSNotification.class}),
		"ManegeDataChanged",null);
	}
	
	void initOneObserver(int i){
		observer[i]=new Observe();
		observer[i].initObserve(station.stations()[i],station.recordFolder(),i,access[i],firstAccess);
		observer[i].startObserve();
	}
	
	void initOneMetar(int i){
		metar[i]=new MetarObserve();
		metar[i].initObserve(i,firstAccess,station);
		metar[i].startObserve();
	}
	
	//アプリケーション終了の前処理
	void destruct(){
		
	}
	
	//アクセス中表示を配列へセット
	void setAccessIndicator(){
		access[0]=accessIndicator0;	access[1]=accessIndicator1;
		access[2]=accessIndicator2; access[3]=accessIndicator3;
		access[4]=accessIndicator4; access[5]=accessIndicator5;
		access[6]=accessIndicator6; access[7]=accessIndicator7;
		access[8]=accessIndicator8; access[9]=accessIndicator9;
		access[10]=accessIndicator10; access[11]=accessIndicator11;
		access[12]=accessIndicator12; access[13]=accessIndicator13;
		access[14]=accessIndicator14; access[15]=accessIndicator15;
		access[16]=accessIndicator16; access[17]=accessIndicator17;
		access[18]=accessIndicator18; access[19]=accessIndicator19;
	}
	
	//通知:マネージャーからのデータ変更
	void handleManegerDataChange(NSNotification n){
		for(int i=0;i<20;i++){
			// A changed record folder affects every slot, so all twenty are rebuilt in that case.
			// The old Observe is stopped first so two never run on one slot.
			if(station.isRecordFolderChanged()||
				station.isObserveStationChanged(i)){
				if(observer[i]!=null){
					observer[i].stopObserve();
				}
				initOneObserver(i);
			}
		}
		for(int i=0;i<20;i++){
			// Same rule as for stations, applied to airport slots and MetarObserve.
			if(station.isRecordFolderChanged()||
			station.isAirportChanged(i)){
				if(metar[i]!=null){
					metar[i].stopObserve();
				}
				initOneMetar(i);
			}
		}
	}
	
	//データ変更の通知を送る
	void postAllMetarChanged(){
		for(int i=0;i<20;i++){
			postOneMetarChanged(i);
		}
	}
	
	void postOneMetarChanged(int i){
		if(metar[i]!=null){
			metar[i].postDataChanged();
		}
	}
	
	//Observeモニタリングデータ数値取得
	int observedDatas(int station){
		// The parameter shadows the field, hence this.station. An unwatched slot returns 0 without
		// reading observer[station].
		if(this.station.isObservedStation(station)){
			return observer[station].observedDatas();
		}else{
			return 0;
		}
	}
	
	//Observeオブジェクトデータ再読み込み
	boolean doReload(int station){
		if(this.station.isObservedStation(station)){
			return observer[station].doReload();
		}else{
			return false;
		}
	}
	
	//Metarオブジェクトデータ再読み込み
	boolean doReloadMetar(int airport){
		if(station.isObservedAirport(airport)){
			return metar[airport].doReload();
		}else{
			return false;
		}
	}
	
	//Metarモニタリングデータ数値取得
	int observedMetarDatas(int airport){
		if(this.station.isObservedAirport(airport)){
			return metar[airport].observedDatas(); 
		}else{
			return 0;
		}
	}
	
	//天気アイコン取得
	NSImage latestWeather(int station){
		if(this.station.isObservedStation(station)){
			return observer[station].latestWeather();
		}else{
			return null;
		}
	}
	
	//新規データ数値取得
	int newStock(int station){
		if(this.station.isObservedStation(station)){
			return observer[station].newStock();
		}else{
			return 0;
		}
	}
	
	//新規データ数値クリア
	void resetNewStock(int station){
		if(this.station.isObservedStation(station)){
			observer[station].resetNewStock();
		}
	}
	
	//ストック数値ゼロ化
	void setStockZero(int station){
		if(this.station.isObservedStation(station)){
			observer[station].setStockZero();
		}
	}
}
