/*
 * Shows the weather reports for one airport in a Cocoa document window, reading them from text
 * files in a record folder. initReport must run after the nib has loaded, because it uses the
 * window stored by windowControllerDidLoadNib. It picks the airport by index, applies the window
 * settings and registers for two notifications. dispWeather rebuilds the text view with optional
 * TAF sections and then up to ten METAR lines, which typeOneMetar colours field by field through
 * setTypingColor. Closing the window saves its frame and unregisters the observers.
 */
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSDocument;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSNotificationCenter;
import com.apple.cocoa.foundation.NSSelector;

import java.io.FileInputStream;

public class MetarReport extends NSDocument{
	public NSTextView view;

	/**
	 * Index into histation.airports(); it also suffixes the saved frame name and is matched
	 * against the id in MetarDataChanged notifications.
	 */
	int idNumber;

	Airport airport;
	NSWindow body;
	public NSProgressIndicator reloadIndicator;

	HiStation histation;
	String recordFolder;

	public String windowNibName()   {
		return "MetarReport";
	}

	public void windowControllerDidLoadNib(NSWindowController c) {
		super.windowControllerDidLoadNib(c);
		body = c.window();
	}

	public NSData dataRepresentationOfType(String aType)   {
		return null;
	}

	public boolean loadDataRepresentation(NSData data, String aType) {
		return true;
	}

	/**
	 * Saves the frame and drops every notification registration of this object before allowing the
	 * close.
	 */
	boolean windowShouldClose(Object sender) {
		destruct();
		NSNotificationCenter.defaultCenter().removeObserver(this);
		return true;
	}

	public void windowDidBecomeKey(NSNotification notification) {
	}

	void destruct() {
		// Matches the name restored in initReport, so each airport index keeps its own frame;
		// index 3 uses "MetarWindow3".
		body.saveFrameUsingName("MetarWindow" + idNumber);
	}

	public void windowDidResize(NSNotification aNotification) {
	}

	public MetarReport() {
		super();
	}

	public MetarReport(String title, String preference) {
		super(title, preference);
	}

	void initReport(int aNum, HiStation aHistation) {
		idNumber = aNum;
		histation = aHistation;	
		airport = (Airport)histation.airports().objectAtIndex(idNumber);
		recordFolder = histation.recordFolder();

		body.setTitle(airport.name());
		body.setFrameUsingName("MetarWindow"+idNumber);
		body.setHidesOnDeactivate(histation.hideWindow());
		body.setAlphaValue(histation.alphaValue());

		Class[] argType = new Class[1];
		argType[0] = NSNotification.class;
		NSNotificationCenter defaultCenter = NSNotificationCenter.defaultCenter();
		// Selectors are found by name and must match the handler methods taking one
		// NSNotification; the null object accepts these notifications from any sender.
		defaultCenter.addObserver(this, new NSSelector("handleManegerDataChange", argType), "ManegeDataChanged", null);
		defaultCenter.addObserver(this, new NSSelector("handleMetarDataChange", argType), "MetarDataChanged",null);
		dispWeather();
	}

	void handleManegerDataChange(NSNotification notification) {
		// Each flag is checked separately, so one notification can apply several changes.
		if(((HiManeger)notification.object()).isAirportNameChanged(idNumber)) {
			airport = (Airport)histation.airports().objectAtIndex(idNumber);
			body.setTitle(airport.name());
		}

		if(((HiManeger)notification.object()).isRecordFolderChanged()) {
			recordFolder = ((HiManeger)notification.object()).recordFolder();
		}

		if(((HiManeger)notification.object()).isAlphaChanged())
			body.setAlphaValue(((HiManeger)notification.object()).alphaValue());

		if(((HiManeger)notification.object()).isHideWindowChanged())
			body.setHidesOnDeactivate(((HiManeger)notification.object()).hideWindow());
	}

	void handleMetarDataChange(NSNotification notification) {
		// Only the window whose index matches the updated airport redraws.
		if(((MetarObserve)notification.object()).idNumber() != idNumber)
			return;

		dispWeather();
	}

	int tag() {
		return idNumber;
	}

	NSWindow body() {
		return this.body;
	}

	void changeAlpha(float value) {
		body.setAlphaValue(value);
	}

	void dispWeather() {
		StringBuffer b = new StringBuffer();
		// Editing is enabled so insertText can add text, and it is turned off again at the end.
		view.setEditable(true);
		setTypingColor(0,view);

		if(airport.isTAF()) {
			b.append("TAF-L\n\t");
			try {
				FileInputStream tafls = new FileInputStream(taflPath());
				int one;
				// Each byte becomes one char; a missing file's exception is swallowed, leaving
				// that section empty.
				while((one = tafls.read()) != -1)
					b.append((char)one);
				tafls.close();
			} catch (Exception e) {}
			b.append("\n\nTAF-S\n\t");
			try {
				FileInputStream tafss = new FileInputStream(tafsPath());
				int one;
				while((one = tafss.read()) != -1)
					b.append((char)one);
				tafss.close();
			} catch (Exception e) {}
			b.append("\n\n");
		}

		b.append("METAR\n");
		view.setString(b.toString());
		b.setLength(0);

		// Reads files _0 to _9 in order and stops at the first missing or empty one; with _0 and
		// _1 present and _2 absent, two lines show even if _3 exists.
		for(int i=0;i<10;i++) {
			try {
				FileInputStream metars = new FileInputStream(metarPath(i));
				int one;
				while((one = metars.read()) != -1)
					b.append((char)one);
				metars.close();
			} catch (Exception e) {}
			if(b.length() == 0)
				break;
			view.insertText("\t");
			typeOneMetar(b.toString(),view);
			view.insertText("\n");
			b.setLength(0);
		}

		view.setEditable(false);
	}

	void typeOneMetar(String metar,NSTextView t) {

		HiMetarData[] meta = histation.toMetarData(metar);

		// An empty first field is treated as a failed parse, so the raw text is shown uncoloured.
		if(meta[0].text().equals("")) {
			t.insertText(metar);
			return;
		}

		t.insertText(meta[0].text() + " ");
		String time = meta[1].text();
		if(histation.localTime()) {
			time = histation.toLocalTime(time);
		}
		t.insertText(time + " ");

		// An empty third field prints "NIL" and ends the line there.
		if(meta[2].text().equals("")) {
			t.insertText("NIL");
			return;
		} else {
			setTypingColor(meta[2].state(),t);
		}

		t.insertText(meta[2].text() + " ");
		setTypingColor(0,t);
		if(!meta[3].text().equals(""))
			t.insertText(meta[3].text() + " ");
		// The fifth field is always written, even when empty.
		setTypingColor(meta[4].state(),t);
		t.insertText(meta[4].text() + " ");
		setTypingColor(0,t);
		if(!meta[5].text().equals("")) {
			// The sixth field is always shown in the caution colour when present.
			setTypingColor(1,t);
			t.insertText(meta[5].text() + " ");
			setTypingColor(0,t);
		}
		if(!meta[6].text().equals("")) {
			// Any nonzero state, 1 or 2, gives caution here, never the warning colour.
			if(meta[6].state() != 0)
				setTypingColor(1,t);
			t.insertText(meta[6].text() + " ");
			setTypingColor(0,t);
		}
		if(!meta[7].text().equals("")) {
			setTypingColor(meta[7].state(),t);
			t.insertText(meta[7].text() + " ");
			setTypingColor(0,t);
		}
		if(!meta[8].text().equals("")) {
			setTypingColor(meta[8].state(),t);
			t.insertText(meta[8].text() + " ");
			setTypingColor(0,t);
		}
		if(!meta[9].text().equals("")) {
			setTypingColor(meta[9].state(),t);
			t.insertText(meta[9].text() + " ");
			setTypingColor(0,t);
		}
		// The last four fields are always written, and the final one has no trailing space.
		t.insertText(meta[10].text() + " ");
		t.insertText(meta[11].text() + " ");
		t.insertText(meta[12].text() + " ");
		t.insertText(meta[13].text());
	}

	void setTypingColor(int state, NSTextView t) {
		// Copies the current typing attributes so that only the colour changes.
		NSMutableDictionary attr = new NSMutableDictionary(t.typingAttributes());
		NSColor color;

		// State 1 gives caution, 2 gives warning, and any other value gives normal.
		if(state == 1)
			color = DEFINE.COLOR_CAUTION;
		else if(state == 2)
			color = DEFINE.COLOR_WARNING;
		else 
			color = DEFINE.COLOR_NORMAL;

		attr.setObjectForKey(color,"NSColor");
		t.setTypingAttributes(attr);
	}

	/**
	 * A folder "/r", airport name "ABC" and num 2 give "/r/ABC_2.metar".
	 */
	String metarPath(int num) {
		return recordFolder + "/" + airport.name() + "_" + Integer.toString(num) + 
			"." + "metar";
	}

	/**
	 * TAF files always use index 0.
	 */
	String taflPath() {
		return recordFolder + "/" + airport.name() + "_" + 0 +
			"." + "tafl";
	}

	String tafsPath() {
		return recordFolder + "/" + airport.name() + "_" + 0 +
			"." + "tafs";
	}

	public void actReload(Object o) {
		// The indicator is shown only while doReloadMetar runs synchronously on this call.
		reloadIndicator.setHidden(false);
		reloadIndicator.startAnimation(this);
		histation.doReloadMetar(idNumber);
		reloadIndicator.stopAnimation(this);
		reloadIndicator.setHidden(true);
	}
}
