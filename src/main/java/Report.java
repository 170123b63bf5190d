/*
 * Shows one station's recorded weather pictures in a Cocoa document window. The pictures can be
 * stepped through by hand or played as a timed loop. The window must finish loading its nib, which
 * sets body, before initReport runs. initReport then pulls settings from HiStation and the
 * "AllStations" user defaults, registers for manager and observer notifications, and shows picture
 * 0. Picture index 0 is shown as pictMax/pictMax and is where the sound plays; higher indices
 * count down the display. Each file is read from recordFolder/name_index.extension. Closing the
 * window writes the mode and display flags back into that station's defaults entry.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSDocument;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSImageView;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSSound;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSTimer;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;
import java.util.Date;

public class Report extends  NSDocument {

	public NSImageView screen;
	public NSTextField pictDataText, dateText;
	public NSButton playButton;
	public NSProgressIndicator reloadIndicator;
	public DateView datePlate;
	/**
	 * Index into both histation.stations() and the "AllStations" defaults array; also suffixes the
	 * saved window frame name.
	 */
	int idNumber;
	NSWindow body;
	HiStation histation;
	/**
	 * Station settings array: entry 0 is the name used for the title and file stem, entry 1 a path
	 * whose extension is used for picture files, and entries 8 and 9 store mode and display as
	 * Doubles.
	 */
	NSArray station;
	String recordFolder, animaSound;
	double intervalTime, returnTime;
	/**
	 * mode is 1 while animating and 0 when stopped; pictNumber runs from 0 to pictMax-1;
	 * startNumber is where the loop wraps back to after passing 0.
	 */
	int mode, pictMax, pictNumber, startNumber;
	boolean display;
	/**
	 * Parameter types for the timerAction selector, which takes one Object.
	 */
	Class[] classTimer = {Object.class};
	NSSelector selectorTimer;
	NSTimer timer;

	 public String windowNibName() {
	 return "Report";
	 } 	public void windowControllerDidLoadNib(NSWindowController aController) {
	super.windowControllerDidLoadNib(aController);
	// Kept so initReport and destruct can title, position and save this window.
	body = aController.window();
	 }

	public NSData dataRepresentationOfType(String aType) {
	return null;
	 } 	public boolean loadDataRepresentation(NSData data, String aType) {
	return true;
	 }

	boolean windowShouldClose(Object sender) {
	// The pending tick is cancelled first so no timerAction runs after the document's state is
	// written out.
	if (timer != null) timer.invalidate();
	display = false;
	destruct();
	// Unregisters both notification handlers added in initReport.
	NSNotificationCenter.defaultCenter().removeObserver(this);
	return true;
	}

	public void windowDidBecomeKey(NSNotification notification) {
	if (histation != null) histation.observer().resetNewStock(idNumber);
	}

	/**
	 * The defaults arrays are copied into mutable arrays and edited, then the whole "AllStations"
	 * list is stored back and synchronized.
	 */
	void destruct() {
	String name = "ReportWindow" + idNumber;
	body.saveFrameUsingName(name);
	NSMutableArray stationT = new NSMutableArray(station);
	stationT.replaceObjectAtIndex(8, new Double(mode));
	stationT.replaceObjectAtIndex(9, new Double(display ? 1.0 : 0.0));
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	NSMutableArray stationsT = new NSMutableArray(defaults.arrayForKey("AllStations"));
	stationsT.replaceObjectAtIndex(idNumber, stationT);
	defaults.setObjectForKey(stationsT,"AllStations");
	defaults.synchronize();
	}

	public void windowDidResize(NSNotification notification){
	// Redraws the current picture so its scaling matches the new view size.
	dispWeatherWithNumber(pictNumber);
	}

	public Report() {
		super();
	}

	public Report(String path, String idString){
		super(path, idString);
	}

	void initReport(int theNumber, HiStation theStation) {
	idNumber = theNumber;
	histation = theStation;
	station = histation.stations()[idNumber];
	recordFolder = histation.recordFolder();
	intervalTime = histation.dispInterval();
	returnTime = histation.dispReturn();
	animaSound = histation.animaSound();
	// From here on body must be non-null, so this cannot run before the nib has loaded.
	body.setTitle((String)station.objectAtIndex(0));
	body.setFrameUsingName("ReportWindow" + idNumber);
	histation.observer().resetNewStock(idNumber);
	body.setHidesOnDeactivate(histation.hideWindow());
	datePlate.setDispDate(histation.downDate());
	body.setAlphaValue(histation.alphaValue());
	display = true;
	NSNotificationCenter defaultCenter = NSNotificationCenter.defaultCenter();
	Class[] classParam = {NSNotification.class};
	defaultCenter.addObserver(this, new NSSelector("handleManegerDataChange", classParam), "ManegeDataChanged", null);
	defaultCenter.addObserver(this, new NSSelector("handleObserverDataChange", classParam), "ObserveDataChanged", null);
	selectorTimer = new NSSelector("timerAction", classTimer);
	// This local station reads the stored defaults entry rather than histation's copy, only to
	// restore the saved mode; any stored value other than 1 means stopped.
	NSArray station = (NSArray)NSUserDefaults.standardUserDefaults().arrayForKey("AllStations").objectAtIndex(idNumber);
	int modeT = ((Double)station.objectAtIndex(8)).intValue();
	if (modeT == 1) mode = 1; else mode = 0;
	pictMax = histation.observedDatas(idNumber);
	pictNumber = 0;
	dispWeatherWithNumber(0);
	if (mode == 1) {
		playButton.setState(1);
		startAnimation();	
		}
	}

	/**
	 * Timers do not repeat, so each tick must schedule the next one. The delay is returnTime when
	 * resting on picture 0 and intervalTime otherwise.
	 */
	void setTimer() {
	if (pictNumber == 0) {
		timer = new NSTimer(returnTime, this, selectorTimer, null, false);
		NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
		} else {
		timer = new NSTimer(intervalTime, this, selectorTimer, null, false);
		NSRunLoop.currentRunLoop().addTimerForMode(timer, "NSDefaultRunLoopMode");
		}
	}

	void timerAction(Object timer) {
	// Example: with startNumber 3, ticks show 2, 1 and 0, then -1 wraps back to 3.
	pictNumber--;
	if (pictNumber < 0) pictNumber = startNumber;
	dispWeatherWithNumber(pictNumber);
	latestSound();
	setTimer();
	}

	void latestSound() {
	// Sound plays only on picture 0. An empty name skips playback, and so does a name NSSound
	// cannot resolve.
	if (pictNumber != 0)
		return;
	else {
		if (!animaSound.equals("")) {
			NSSound sound = NSSound.soundNamed(animaSound);
			if (sound != null) sound.play();
			}
		}
	}

	/**
	 * The notification object is a HiManeger. Each change flag is checked on its own, so one
	 * notification can apply several updates.
	 */
	void handleManegerDataChange(NSNotification notification) {
		if (((HiManeger)notification.object()).isStationNameChanged(idNumber)) {
			station = histation.stations()[idNumber];
			body.setTitle((String)station.objectAtIndex(0));
			}
		if (((HiManeger)notification.object()).isRecordFolderChanged())
			recordFolder = ((HiManeger)notification.object()).recordFolder();
		if (((HiManeger)notification.object()).isDispIntervalChanged()) {
			intervalTime = ((HiManeger)notification.object()).dispInterval();
			// Only reschedules the pending tick when animating; a stopped window just keeps the
			// new interval for later.
			if (mode == 1) restartAnimation();
			}
		if (((HiManeger)notification.object()).isDispReturnChanged()) {
			returnTime = ((HiManeger)notification.object()).dispReturn();
			if (mode == 1) restartAnimation();
			}
		if (((HiManeger)notification.object()).isObserveMaxChanged(idNumber)) {
			// A new picture count invalidates the current index, so the view jumps back to picture
			// 0.
			pictMax = histation.observedDatas(idNumber);
			pictNumber = 0;
			dispWeatherWithNumber(0);
			}
		if (((HiManeger)notification.object()).isAlphaChanged()) {
			body.setAlphaValue(((HiManeger)notification.object()).alphaValue());
			}
		if (((HiManeger)notification.object()).isAnimaSoundChanged()) {
			animaSound = ((HiManeger)notification.object()).animaSound();
			}
		if (((HiManeger)notification.object()).isHideWindowChanged())
			body.setHidesOnDeactivate(((HiManeger)notification.object()).hideWindow());
			
		if (((HiManeger)notification.object()).isDownDateChanged()) {
			datePlate.setDispDate(((HiManeger)notification.object()).downDate());
			}
		}

	void handleObserverDataChange(NSNotification notification) {
		// Notifications for other stations are ignored. While animating only pictMax is updated,
		// so the loop keeps running over its old startNumber.
		if (((Observe)notification.object()).idNumber() != idNumber) return;
		pictMax = ((Observe)notification.object()).observedDatas();
		if (mode == 0) {
			pictNumber = 0;
			dispWeatherWithNumber(0);
			}
		}

	int tag() {
	return idNumber;
	}

	NSWindow body() {
	return body;
	}

	void changeAlpha(float alpha) {
	body.setAlphaValue(alpha);
	}

	void dispWeatherWithNumber(int number) {
	dispScreenNumber(number);
	dispScreenPicture(number);
	datePlate.setDateString(lastModify(number));
	}

	/**
	 * Formats the file's modification time as month.day HH:MM, with the month 1-based and only
	 * hours and minutes zero-padded. For example, 3 July at 9:05 gives "7.3 09:05". A missing file
	 * reports time 0, the epoch.
	 */
	String lastModify(int number) {
	File file = new File(filePath(number));
	Date date = new Date(file.lastModified());
	String month = Integer.toString(date.getMonth() + 1);
	String day = Integer.toString(date.getDate());
	String hour = Integer.toString(date.getHours());
	if (date.getHours() < 10) hour = "0" + hour;
	String minute = Integer.toString(date.getMinutes());
	if (date.getMinutes() < 10) minute = "0" + minute;
	return month + "." + day + " " + hour + ":" + minute;
	}

	/**
	 * Example: recordFolder "/rec", name "North", entry 1 "maps/a.gif" and number 2 give
	 * "/rec/North_2.gif".
	 */
	String filePath(int number) {
	String name = (String)station.objectAtIndex(0);
	String extend = NSPathUtilities.pathExtension((String)station.objectAtIndex(1));
	String numberT = Integer.toString(number);
	String path = recordFolder + "/" + name + "_" + numberT + "." + extend;
	return path;
	}
	
	void dispScreenPicture(int number) {
	NSImage screenImage = new NSImage(filePath(number), true);
	// Do the dimensions of image is smaller than ImageView ?
	float horizontalRatio;
	float verticalRatio;
	float ratio;
	NSSize imageViewSize = screen.frame().size();
	NSSize imageSize = screenImage.size();
	// Example: a 400x300 view and a 200x100 image give vertical 3 and horizontal 2. The smaller
	// ratio, 2, enlarges the image to 400x200 so it fits both ways. Images larger in both
	// dimensions keep their own size.
	verticalRatio = imageViewSize.height() / imageSize.height();
	horizontalRatio = imageViewSize.width() / imageSize.width();
	if ((verticalRatio > 1.0) || (horizontalRatio > 1.0)) {
		ratio = verticalRatio < horizontalRatio ? verticalRatio : horizontalRatio;
		float w = imageSize.width() * ratio;
		float h = imageSize.height() * ratio;
		NSSize newSize = new NSSize(w, h);
		screenImage.setSize(newSize);
		}
	if (screenImage != null)
		screen.setImage(screenImage);
	}

	void dispScreenNumber(int number) {
	// The counter runs backwards from the index: with pictMax 5, index 0 shows "5/5" and index 4
	// shows "1/5".
	String currentNumber = Integer.toString(pictMax - number);
	String maxNumber = Integer.toString(pictMax);
	String txt = currentNumber + "/" + maxNumber;
	pictDataText.setStringValue(txt);
	}

	void startAnimation() {
	// Starting from picture 0 loops over every picture. Otherwise the current picture becomes the
	// wrap point, and the immediate timerAction call moves one step toward 0.
	mode = 1;
	startNumber = pictNumber;
	if (pictNumber == 0) startNumber = pictMax - 1;
	timerAction(this);
	}

	void stopAnimation() {
	mode = 0;
	// Only stops the pending tick; the timer field keeps the invalidated object.
	if (timer != null) timer.invalidate();
	}

	void restartAnimation() {
	// Only the pending tick is rescheduled, so the loop keeps its start picture.
	stopAnimation();
	// stopAnimation cleared mode, so it is set back before scheduling the next tick.
	mode = 1;
	setTimer();
	}

	// Button Actions
	public void actStart(Object sender) {
	// The play button toggles between the two modes.
	if (mode == 0)
		startAnimation();
		else
		stopAnimation();
	}

	/**
	 * Jumps to the highest index without playing the sound.
	 */
	public void actFullBack(Object sender) {
	pictNumber = pictMax - 1;	// pictMax is one start
	dispWeatherWithNumber(pictNumber);
	}

	public void actFullForward(Object sender) {
	// Jumps to picture 0, which also plays the sound.
	pictNumber = 0;
	dispWeatherWithNumber(pictNumber);
	latestSound();
	}

	public void actReload(Object sender) {
	// The indicator is visible only for the length of the doReload call.
	reloadIndicator.setHidden(false);
	reloadIndicator.startAnimation(this);
	histation.doReload(idNumber);
	reloadIndicator.stopAnimation(this);
	reloadIndicator.setHidden(true);
	}

	public void actStepBack(Object sender) {
	// Example: with pictMax 5, index 4 wraps to 0 and triggers the sound.
	pictNumber++;
	if (pictNumber > pictMax - 1)
		pictNumber = 0;
	dispWeatherWithNumber(pictNumber);
	latestSound();
	}

	public void actStepForward(Object sender) {
	// Index 0 wraps to pictMax-1.
	pictNumber--;
	if (pictNumber < 0)
		pictNumber = pictMax - 1;
	dispWeatherWithNumber(pictNumber);
	latestSound();
	}
}
