/*
 * Launches the program once, as NSApplication.main would, in an empty home, and shares it across
 * tests run in order. The first test checks the presets, buttons, menu and record folder seeded by
 * the first start. The second opens the settings panel, edits an airport slot and saves it with
 * Establish. It also checks that Cancel undoes a live transparency preview.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.foundation.NSUserDefaults;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The program started from MainMenu as NSApplication.main starts it, with a new home and no input. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
    /**
     * The home, app and station are static and set up once, so the second test sees the first
     * start's state.
     */
    @TempDir
    static Path home;
    static NSApplication app;
    static HiStation station;

    @BeforeAll
    static void start() {
        // Set before the launch, so that the preferences and record folder fall under the
        // temporary home.
        System.setProperty("user.home", home.toString());
        app = NSApplication.sharedApplication();
        app.finishLaunching();
        station = (HiStation) app.delegate();
    }

    @Test
    @Order(1)
    void theFirstStartSeedsThePresetsAndJoinsTheObjects() {
        // Every one of the 20 monitor buttons is enabled; only three airports are seeded, so slot
        // 4 is off.
        assertTrue(station.monitorPanel.isVisible());
        for (int i = 0; i < 20; i++) assertTrue(station.monitor[i].isEnabled(), "monitor " + i);
        assertEquals("東部沖縄レーダー", station.monitor1.toolTip());
        assertEquals("那　覇", station.metar1.title());
        assertEquals("嘉手納", station.metar2.title());
        assertEquals("普天間", station.metar3.title());
        assertFalse(station.metar4.isEnabled());
        assertFalse(station.base.basePanel.isVisible());
        // twenty stations, a separator and three airports
        assertEquals(24, station.reporter.menu.numberOfItems());
        assertNotNull(station.base.menu);
        // The record folder lies under the home's preferences and already exists.
        assertTrue(Path.of(station.recordFolder()).startsWith(home.resolve("Library/Preferences")));
        assertTrue(Path.of(station.recordFolder()).toFile().isDirectory());
    }

    @Test
    @Order(2)
    void settingsOpenWithTheSavedValuesAndEstablishSavesAnEdit() {
        // The panel opens on slot 0 with its saved values, and Establish is off with nothing
        // changed.
        app.event("click settingsItem");
        HiManeger m = station.maneger;
        assertTrue(m.manegerPanel.isVisible());
        assertEquals("東部沖縄レーダー", m.observeItemBox.stringValue());
        assertEquals("http://weather.biglobe.ne.jp/image/radarRNAH.jpg", m.stationURLText.stringValue());
        assertEquals("30", m.observeMaxText.stringValue());
        assertEquals("0.5", m.dispIntervalText.stringValue());
        assertEquals("那　覇", m.metarNamePopup.titleOfSelectedItem());
        assertEquals("ROAH", m.metarCodeText.stringValue());
        assertFalse(m.establishButton.isEnabled());

        // Establish is on only while a value differs from the saved one; typing 0.5 back turns it
        // off.
        app.event("type dispIntervalText 1.5");
        assertTrue(m.establishButton.isEnabled());
        app.event("type dispIntervalText 0.5");
        assertFalse(m.establishButton.isEnabled());
        // Choosing an airport name fills its code from the airport list.
        app.event("choose metarSelectPopup 4");
        app.event("click metarValidCheck");
        app.event("choose metarNamePopup 粟　国");
        assertEquals("RORA", m.metarCodeText.stringValue());
        // Establish saves and closes the panel. It enables airport 4, writes a four-item record to
        // AllAirports and adds one report menu item.
        app.event("click establishButton");
        assertFalse(m.manegerPanel.isVisible());
        assertEquals("粟　国", station.metar4.title());
        assertTrue(station.metar4.isEnabled());
        assertEquals(4, ((com.apple.cocoa.foundation.NSArray) NSUserDefaults.standardUserDefaults()
            .arrayForKey("AllAirports").objectAtIndex(3)).count());
        assertEquals(25, station.reporter.menu.numberOfItems());

        // transparency is previewed live, and Cancel puts it back
        app.event("click settingsItem");
        app.event("type panelAlphaSlider 0.5");
        assertEquals(0.5f, station.monitorPanel.alphaValue());
        app.event("click cancelButton");
        assertEquals(1.0f, station.monitorPanel.alphaValue());
        assertFalse(m.manegerPanel.isVisible());
    }
}
