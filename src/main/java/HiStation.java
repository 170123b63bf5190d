/*
 * Runs a weather monitoring window: at launch it shows a startup panel while the four helper
 * objects initialize, then fills two banks of twenty buttons, one showing a thumbnail of each
 * station's latest image and one naming each airport in a colour derived from its latest METAR.
 * After startup, notifications from the helpers drive every update. The monitor buttons are
 * redrawn through setMonitorImage and thmbnailImage, and the airport titles are recoloured in
 * handleMetarDataChange. At termination the helpers are destructed, and the panel frame, panel
 * visibility and drawer state are written to user defaults for the next launch.
 */
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSMutableRange;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSSystem;
import com.apple.cocoa.foundation.NSUserDefaults;

public class HiStation extends NSObject{
	/**
	 * These four helpers are public fields set from outside this class; initStation calls into all
	 * of them and expects each to be set before launch finishes.
	 */
	public HiManeger	maneger;
	public HiObserver	observer;
	public HiReporter	reporter;
	public HiBaseAirport	base;
	
	public NSPanel		startupPanel;
	
	public NSProgressIndicator loadIndicator;
	public NSMenuItem		monitorPanelItem;
	public NSPanel			monitorPanel;
	/**
	 * These twenty buttons are copied into the monitor array by initMonitor, and button i+1 sits
	 * at index i, which matches the tag arithmetic in actMonitorButton.
	 */
	public NSButton		monitor1,monitor2,monitor3,monitor4,monitor5;
	public NSButton		monitor6,monitor7,monitor8,monitor9,monitor10;
	public NSButton		monitor11,monitor12,monitor13,monitor14,monitor15;
	public NSButton		monitor16,monitor17,monitor18,monitor19,monitor20;
	public NSDrawer		metarDrawer;
	/**
	 * Copied into the metar array by initMetar in the same one-based order as the monitor buttons.
	 */
	public NSButton		metar1,metar2,metar3,metar4,metar5;
	public NSButton		metar6,metar7,metar8,metar9,metar10;
	public NSButton		metar11,metar12,metar13,metar14,metar15;
	public NSButton		metar16,metar17,metar18,metar19,metar20;
	
	/**
	 * Created in initStation and used afterwards to show or hide the monitor panel.
	 */
	NSWindowController	monitorControl;
	/**
	 * Both arrays stay empty until initMonitor and initMetar run, and the handlers index them
	 * directly, so every id passed in must be 0 to 19.
	 */
	NSButton[]		monitor = new NSButton[20];
	NSButton[]		metar = new NSButton[20];
	/**
	 * The order matters: the helpers initialize first, because the reset methods read station and
	 * airport data from maneger and images from observer. The notification observers are
	 * registered last, just before the initial METAR post.
	 */
	void initStation(){
		startupPanel.setFrameUsingName("StartupWindow");
		
		NSWindowController startupControl = new NSWindowController(startupPanel);
		startupControl.showWindow(this);
		loadIndicator.startAnimation(this);
		
		// The startup panel and its spinning indicator stay visible while these four calls run.
		maneger.initManeger();
		observer.initObserver();
		reporter.initReporter();
		base.initBase();
		
		// The frame is saved before the panel closes, so its position is restored on the next
		// launch.
		startupPanel.saveFrameUsingName("StartupWindow");
		startupControl.close();
		
		initMonitor();
		initMetar();
		
		changePanelAlpha(maneger.panelAlphaValue());
		
		NSUserDefaults ud = NSUserDefaults.standardUserDefaults();
		
		monitorPanel.setFrameUsingName("MonitorPanel");
		// The title takes the first DEFINE.APNAMELEN characters of the process name; substring
		// throws if the name is shorter than that.
		monitorPanel.setTitle(NSSystem.processName().substring(0,DEFINE.APNAMELEN) +
							  "気象情報監視パネル");
		monitorControl = new NSWindowController(monitorPanel);		
		// HideMonitorFlag holds the inverse of visibility as saved at termination; a missing key
		// reads as false, so the panel is shown on the first run.
		if(ud.booleanForKey("HideMonitorFlag")) monitorControl.close();
		else monitorControl.showWindow(this);
		
		// The drawer keeps its current width, and its content height is fixed at 100.
		NSSize drawerSize = new NSSize(metarDrawer.contentSize().width(),100);
		metarDrawer.setContentSize(drawerSize);
		if(ud.booleanForKey("AviationWeather")) metarDrawer.open();
		else metarDrawer.close();
		
		NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
		// The selectors need the notification class as their argument type.
		Class[] argTypes = {NSNotification.class};
		nc.addObserver(this,new NSSelector("handleManegerDataChange",argTypes),
					   "ManegeDataChanged",null);
		nc.addObserver(this,new NSSelector("handleObserverDataChange",argTypes),
					   "ObserveDataChanged",null);
		nc.addObserver(this,new NSSelector("handleMetarDataChange",argTypes),
					   "MetarDataChanged",null);
		// This runs after the three observers are added, so any MetarDataChanged notifications it
		// posts reach handleMetarDataChange and colour the airport buttons.
		observer.postAllMetarChanged();
		
	}
	void initMonitor(){
		monitor[0] = monitor1;
		monitor[1] = monitor2;
		monitor[2] = monitor3;
		monitor[3] = monitor4;
		monitor[4] = monitor5;
		monitor[5] = monitor6;
		monitor[6] = monitor7;
		monitor[7] = monitor8;
		monitor[8] = monitor9;
		monitor[9] = monitor10;
		monitor[10] = monitor11;
		monitor[11] = monitor12;
		monitor[12] = monitor13;
		monitor[13] = monitor14;
		monitor[14] = monitor15;
		monitor[15] = monitor16;
		monitor[16] = monitor17;
		monitor[17] = monitor18;
		monitor[18] = monitor19;
		monitor[19] = monitor20;
		for(int i = 0;i < 20; i++) resetMonitor(i);
	}
	/**
	 * An unobserved station's button is disabled and loses its image and tooltip. setMonitorImage
	 * still runs afterwards and, if observer has an image for it, draws the gray disabled
	 * thumbnail.
	 */
	void resetMonitor(int stationIdNumber){
		boolean flag = isObservedStation(stationIdNumber);
		monitor[stationIdNumber].setEnabled(flag);
		if(flag) monitor[stationIdNumber].setToolTip(maneger.stationName(stationIdNumber));
		else{
			monitor[stationIdNumber].setImage(null);
			monitor[stationIdNumber].setToolTip("");
		}
		setMonitorImage(stationIdNumber);
	}
	void initMetar(){
		metar[0] = metar1;
		metar[1] = metar2;
		metar[2] = metar3;
		metar[3] = metar4;
		metar[4] = metar5;
		metar[5] = metar6;
		metar[6] = metar7;
		metar[7] = metar8;
		metar[8] = metar9;
		metar[9] = metar10;
		metar[10] = metar11;
		metar[11] = metar12;
		metar[12] = metar13;
		metar[13] = metar14;
		metar[14] = metar15;
		metar[15] = metar16;
		metar[16] = metar17;
		metar[17] = metar18;
		metar[18] = metar19;
		metar[19] = metar20;
		for(int i = 0; i < 20; i++) resetMetar(i);
	}
	void resetMetar(int airportIdNumber){
		boolean flag = isObservedAirport(airportIdNumber);
		metar[airportIdNumber].setEnabled(flag);
		if(flag) {
			metar[airportIdNumber].setTitle(maneger.airportName(airportIdNumber));
			metar[airportIdNumber].setEnabled(true);
		}
		else{
			metar[airportIdNumber].setTitle(" ");
			metar[airportIdNumber].setEnabled(false);
		}
	}
	/**
	 * Resets the title first, then asks observer to post a change for this airport so its colour
	 * is recomputed.
	 */
	void changeOneMetar(int airportIdNumber){
		resetMetar(airportIdNumber);
		observer.postOneMetarChanged(airportIdNumber);
	}
	void destructStation(){
		maneger.destruct();
		observer.destruct();
		reporter.destruct();
		base.destruct();
	}
	
	/* notification */
	public void applicationDidFinishLaunching(NSNotification aNotification){
		initStation();
	}
	/**
	 * Returning true lets termination go ahead. Visibility is stored inverted, under the same key
	 * that initStation reads.
	 */
	public boolean applicationShouldTerminate(NSNotification aNotification){
		destructStation();
		monitorPanel.saveFrameUsingName("MonitorPanel");
		NSUserDefaults ud = NSUserDefaults.standardUserDefaults();
		ud.setBooleanForKey(!monitorPanel.isVisible(),"HideMonitorFlag");
		// Any state other than closed is saved as open, including a drawer that is still
		// opening or closing.
		ud.setBooleanForKey(metarDrawer.state() != NSDrawer.ClosedState,"AviationWeather");
		ud.synchronize();
		return true;
	}
	public boolean applicationShouldOpenUntitledFile(NSApplication theApplication){
		return false;
	}
	/* menuitem switch */
	boolean validateMenuItem(NSMenuItem item){
		// The title always names the action that actMonitorPanel would take next; returning true
		// keeps the item enabled.
		if(monitorPanel.isVisible()) item.setTitle("気象情報監視パネルを隠す");
		else item.setTitle("気象情報監視パネルを表示する");
		return true;
	}
	/* action */
	public void actMonitorPanel(Object sender){
		if(!monitorPanel.isVisible()) monitorControl.showWindow(this);
		else monitorControl.close();
	}
	public void actMonitorButton(Object sender){
		// Tags are one-based: tag 1 maps to index 0, and tag 20 to index 19.
		int stationIdNumber = ((NSButton)sender).tag() - 1;
		// The first click starts a reporter for the station; later clicks bring the running one to
		// the front.
		if(!isReporting(stationIdNumber)) reporter.startOneReporter(stationIdNumber);
		else reporter.orderFrontReporter(stationIdNumber);
	}
	public void actMetarButton(Object sender){
		int airportIdNumber = ((NSButton)sender).tag() - 1;
		if(!isMetarReporting(airportIdNumber)) reporter.startOneMetarReporter(airportIdNumber);
		else reporter.orderFrontMetar(airportIdNumber);
	}
	public void actDrawerButton(Object sender){
		// While the drawer is opening or closing, neither branch matches and the click is ignored.
		if(metarDrawer.state() == NSDrawer.ClosedState) metarDrawer.open();
		else if(metarDrawer.state() == NSDrawer.OpenState) metarDrawer.close();
	}
	/* methods */
	void handleObserverDataChange(NSNotification notification){
		// The notification object is an Observe, and its id selects which monitor button to
		// redraw.
		setMonitorImage(((Observe)notification.object()).idNumber());
	}
	/**
	 * The first matching rule wins: empty entry 0 gives NODATA, a non-latest entry 1 time gives
	 * OLDDATA, state 2 in entry 4, 7, 8 or 9 gives WARNING, and the weaker tests give CAUTION. For
	 * example, entry 4 at state 2 together with a non-empty entry 5 gives WARNING.
	 */
	void handleMetarDataChange(NSNotification notification){
		int airportIdNumber = ((MetarObserve)notification.object()).idNumber();
		Airport airport = ((MetarObserve)notification.object()).airport();
		// An invalid airport leaves the button exactly as resetMetar left it.
		if(!airport.isValid()) return;
		HiMetarData[] data = toMetarData(readLatestMetar(airport.name()));
		NSColor textColor = DEFINE.COLOR_NORMAL;
		if(data[0].text().equals("")) textColor = DEFINE.COLOR_NODATA;
		else if(!isLatestMetar(data[1].text())) textColor = DEFINE.COLOR_OLDDATA;
		else if(data[7].state() == 2 || data[8].state() == 2 ||
				data[9].state() == 2 ||	data[4].state() == 2) 
			textColor = DEFINE.COLOR_WARNING;
		else if(data[7].state() == 1 || data[8].state() == 1 ||
				data[9].state() == 1 || data[4].state() == 1 ||
				data[6].state() != 0 || !data[5].text().equals("") ||
				data[2].state() != 0)
			textColor = DEFINE.COLOR_CAUTION;
		// Copies the attributes of the current title's first character, so only the colour
		// changes; this needs a title of at least one character.
		NSMutableDictionary attr = new NSMutableDictionary(metar[airportIdNumber].attributedTitle().
														   attributesAtIndex(0,new NSMutableRange(0,0)));
		attr.setObjectForKey(textColor,"NSColor");
		NSAttributedString newTitle = new NSAttributedString(maneger.airportName(airportIdNumber),
															 attr);
		metar[airportIdNumber].setAttributedTitle(newTitle);
	}
	void handleManegerDataChange(NSNotification notification){
		// Stations are handled before airports. A name change resets the button and then sets the
		// tooltip from the new name.
		for(int i = 0;i < 20; i++){
			if(maneger.isObserveMaxChanged(i)) resetMonitor(i);
			if(maneger.isStationNameChanged(i)) {
				resetMonitor(i);
				monitor[i].setToolTip(maneger.stationName(i));
			}
			if(maneger.isPanelAlphaChanged()) changePanelAlpha(maneger.panelAlphaValue());
		}
		// changeOneMetar both retitles the button and triggers a colour refresh through observer.
		for(int i = 0; i < 20; i++) 
			if(maneger.isAirportChanged(i)) changeOneMetar(i);
	}
	/**
	 * Most accessors from here on simply forward to maneger, observer, reporter or base, so other
	 * objects can reach those helpers through this one.
	 */
	NSArray[] stations(){
		return maneger.stations();
	}
	NSArray airports(){
		return maneger.airports();
	}
	boolean isAirportChanged(int airportIdNumber){
		return maneger.isAirportChanged(airportIdNumber);
	}
	/**
	 * Both a null entry and an invalid airport count as unobserved, which disables the airport's
	 * button.
	 */
	boolean isObservedAirport(int airportIdNumber){
		Airport airport = (Airport)airports().objectAtIndex(airportIdNumber);
		if(airport == null || !airport.isValid()) return false;
		else return true;
	}
	int observedMetarDatas(int airportIdNumber){
		return observer.observedMetarDatas(airportIdNumber);
	}
	boolean isMetarReporting(int airportIdNumber){
		return reporter.isMetarReporting(airportIdNumber);
	}
	Airport baseAirport(){
		return maneger.baseAirport();
	}
	float panelAlphaValue(){
		return maneger.panelAlphaValue();
	}
	boolean localTime(){
		return maneger.localTime();
	}
	HiMetarData[] toMetarData(String metar){
		return base.toMetarData(metar);
	}
	String toLocalTime(String metarTime){
		return base.toLocalTime(metarTime);
	}
	String conditionSound(){
		return maneger.conditionSound();
	}
	String readLatestMetar(String id){
		return base.readLatestMetar(id);
	}
	boolean isLatestMetar(String thisMetarTime){
		return base.isLatestMetar(thisMetarTime);
	}
	boolean firstAccess(){
		return maneger.firstAccess();
	}
	String recordFolder(){
		return maneger.recordFolder();
	}
	double dispInterval(){
		return maneger.dispInterval();
	}
	double dispReturn(){
		return maneger.dispReturn();
	}
	boolean isObserveStationChanged(int stationIdNumber){
		return maneger.isStationChanged(stationIdNumber);
	}
	boolean isRecordFolderChanged(){
		return maneger.isRecordFolderChanged();
	}
	int observedDatas(int stationIdNumber){
		return observer.observedDatas(stationIdNumber);
	}
	float alphaValue(){
		return maneger.alphaValue();
	}
	String animaSound(){
		return maneger.animaSound();
	}
	boolean hideWindow(){
		return maneger.hideWindow();
	}
	HiObserver observer(){
		return observer;
	}
	boolean downDate(){
		return maneger.downDate();
	}
	boolean useSecondary(){
		return maneger.useSecondary();
	}
	/**
	 * A station counts as observed only with a nonzero count and a non-empty name. The cast
	 * requires entry 2 to be a Double.
	 */
	boolean isObservedStation(int stationIdNumber){
		NSArray station = stations()[stationIdNumber];
		// entry 2 is the observe count, entry 0 the station name
		if(((Double)station.objectAtIndex(2)).intValue() == 0 ||
		   ((String)station.objectAtIndex(0)).equals("")) return false;
		else return true;
	}
	boolean isReporting(int stationIdNumber){
		return reporter.isReporting(stationIdNumber);
	}
	boolean doReload(int stationIdNumber){
		return observer.doReload(stationIdNumber);
	}
	boolean doReloadMetar(int airportIdNumber){
		return observer.doReloadMetar(airportIdNumber);
	}
	void changeAlpha(float alpha){
		reporter.changeAlpha(alpha);
	}
	void changePanelAlpha(float alpha){
		monitorPanel.setAlphaValue(alpha);
	}
	/**
	 * The whole thumbnail is first filled white. When the button is enabled, the source is drawn
	 * aspect-fitted inside; when disabled, the full area is filled gray. If this station's
	 * reporter is key, its stock is zeroed and no badge is drawn.
	 */
	NSImage thmbnailImage(NSImage src,NSSize dstSize,
						  boolean isEnabled,int newStock,int id){
		NSImage thmbnail = new NSImage(dstSize);
		NSRect dstRect = new NSRect(new NSPoint(0,0),dstSize);
		NSRect spriteRect = new NSRect(new NSPoint(0,0),src.size());
		
		drawBackground(dstRect,thmbnail);
		// The rectangle is fitted only when the button is enabled, so the gray fill covers the
		// full thumbnail.
		if(isEnabled) dstRect = proportionRect(dstRect,spriteRect);
		
		if(!isEnabled) drawUnusedScreen(dstRect,thmbnail);
		else{
			drawThmbnail(dstRect, spriteRect,src,thmbnail);
			if(reporter.isKeyReporter(id)){
				observer.setStockZero(id);
			}
			else if(newStock != 0) drawNewStock(newStock,thmbnail);
		}
		return thmbnail;
	}
	void drawBackground(NSRect dstRect,NSImage thmbnail){
		thmbnail.lockFocus();
		NSRect[] boundsRect = {dstRect};
		NSColor[] whiteColor = {NSColor.whiteColor()};
		NSGraphics.fillRectListWithColors(boundsRect,whiteColor);
		thmbnail.unlockFocus();	
	}
	void drawUnusedScreen(NSRect dstRect,NSImage thmbnail){
		thmbnail.lockFocus();
		NSRect[] boundsRect = {dstRect};
		NSColor[] fillColor = {NSColor.grayColor()};
		NSGraphics.fillRectListWithColors(boundsRect,fillColor);
		thmbnail.unlockFocus();
	}
	void drawThmbnail(NSRect dstRect,NSRect spriteRect,NSImage src,NSImage thmbnail){
		thmbnail.lockFocus();
		src.drawInRect(dstRect, spriteRect, 1, 1.0f);
		thmbnail.unlockFocus();	
	}
	/**
	 * The badge sits 4 points in from the top-right corner, with the count centred on it. Example:
	 * an 80x60 thumbnail and a 20x20 badge give origin (56,36); a 10x12 count string is then drawn
	 * at (61,40).
	 */
	void drawNewStock(int newStock,NSImage thmbnail){
		NSMutableDictionary attr = new NSMutableDictionary();
		attr.setObjectForKey(NSFont.fontWithNameAndSize("Osaka",9),"NSFont");
		attr.setObjectForKey(NSColor.whiteColor(),"NSColor");
		NSAttributedString newStockAstr = 
			new NSAttributedString(Integer.toString(newStock),attr);
		NSSize astrSize = NSGraphics.sizeOfAttributedString(newStockAstr);
		NSImage newStockImage = NSImage.imageNamed("newstock.png");
		NSRect newStockRect = new NSRect(new NSPoint(0,0),newStockImage.size());
		float originX = thmbnail.size().width() - newStockImage.size().width() - 4;
		float originY = thmbnail.size().height() - newStockImage.size().height() - 4;
		NSPoint origin = new NSPoint(originX,originY);
		float centerX = (newStockImage.size().width() - astrSize.width()) * 0.5f + origin.x();
		float centerY = (newStockImage.size().height() - astrSize.height()) * 0.5f + origin.y();
		thmbnail.lockFocus();
		newStockImage.drawAtPoint(origin,newStockRect,5,1.0f);
		NSGraphics.drawAttributedString(newStockAstr,new NSPoint(centerX,centerY));
		thmbnail.unlockFocus();
	}
	/**
	 * Insets the longer side so the sprite keeps its aspect ratio, centred. Example: destination
	 * 100x50 (ratio 0.5) with sprite 200x200 (ratio 1) insets x by 25, giving 50x50. Sprite 200x50
	 * (ratio 0.25) insets y by 12.5, giving 100x25.
	 */
	NSRect proportionRect(NSRect dstRect,NSRect sprRect){
		float viewHeight = dstRect.size().height();
		float viewWidth = dstRect.size().width();
		float viewRatio = viewHeight / viewWidth;
		float sprHeight = sprRect.size().height();
		float sprWidth = sprRect.size().width();
		float sprRatio = sprHeight / sprWidth;
		NSRect newRect;
		if(sprRatio < viewRatio)
			newRect = dstRect.rectByInsettingRect(0,(viewHeight - viewWidth * sprRatio) * 0.5f);
		else newRect = dstRect.rectByInsettingRect((viewWidth - viewHeight / sprRatio) * 0.5f,0);
		return newRect;
	}
	/**
	 * Nothing changes when observer has no image. The button's current enabled state chooses the
	 * thumbnail style, which is why resetMonitor sets it before calling here.
	 */
	void setMonitorImage(int stationIdNumber){
		NSImage srcImage = observer.latestWeather(stationIdNumber);
		if(srcImage == null) return;
		NSSize dstSize = monitor[stationIdNumber].frame().size();
		boolean isEnabled = monitor[stationIdNumber].isEnabled();
		int newStock = observer.newStock(stationIdNumber);
		NSImage img = thmbnailImage(srcImage,dstSize,isEnabled,newStock,stationIdNumber);
		monitor[stationIdNumber].setImage(img);
	}
}
