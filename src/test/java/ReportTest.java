/*
 * Seeds three history images for the first preset station and starts the program from its
 * delegate. It then drives the report through queued events: opening it from the menu, stepping
 * through the history, playing it and closing it. On quit it checks the saved defaults. The menu
 * item of a station is enabled only while its report is closed. The report shows its position in
 * the history as "position/total".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSSystem;
import com.apple.cocoa.foundation.NSUserDefaults;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A station's report opened from the stations-and-airports menu, stepped, animated, closed, and the quit. */
class ReportTest {
    /**
     * Static, so that one home folder serves the whole class.
     */
    @TempDir
    static Path home;

    /**
     * Searches the menu item by item for an exact title match, and returns null when none matches.
     */
    static NSMenuItem menuItem(HiStation station, String title) {
        NSArray items = station.reporter.menu.itemArray();
        for (int i = 0; i < items.count(); i++)
            if (title.equals(((NSMenuItem) items.objectAtIndex(i)).title())) return (NSMenuItem) items.objectAtIndex(i);
        return null;
    }

    @Test
    void aReportStepsThroughTheHistory() throws Exception {
        // Set before the program starts, so that its preferences and record folder fall under the
        // temporary home.
        System.setProperty("user.home", home.toString());
        // the record folder the first start names after the program
        File folder = home.resolve("Library/Preferences/" + NSSystem.processName() + "Data").toFile();
        folder.mkdirs();
        // Widths 40, 41 and 42 make each of _0, _1 and _2 a different image. _0 is the newest.
        for (int i = 0; i < 3; i++)
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "東部沖縄レーダー_" + i + ".jpg"));
        NSApplication app = NSApplication.sharedApplication();
        app.finishLaunching();
        HiStation station = (HiStation) app.delegate();

        // Only the first station has records, and its item starts enabled.
        assertTrue(menuItem(station, "東部沖縄レーダー").validate());
        assertFalse(menuItem(station, "西部沖縄レーダー").validate());
        app.event("click 東部沖縄レーダー");
        Report report = station.reporter.documentForTag(0);
        assertNotNull(report);
        assertTrue(report.body().isKeyWindow());
        assertEquals("東部沖縄レーダー", report.body().title());
        // It opens on the newest picture, _0, shown last as 3/3.
        assertEquals("3/3", report.pictDataText.stringValue());
        assertTrue(report.screen.image().toString().contains("_0.jpg"));
        assertFalse(menuItem(station, "東部沖縄レーダー").validate());

        // Stepping back moves to the older file _1.
        app.event("click stepBackButton");
        assertEquals("2/3", report.pictDataText.stringValue());
        assertTrue(report.screen.image().toString().contains("_1.jpg"));
        app.event("click fullBackButton");
        assertEquals("1/3", report.pictDataText.stringValue());
        app.event("click stepForwardButton");
        assertEquals("2/3", report.pictDataText.stringValue());
        app.event("click fullForwardButton");
        assertEquals("3/3", report.pictDataText.stringValue());

        // play starts from the oldest and steps every half second
        app.event("click playButton");
        assertEquals("1/3", report.pictDataText.stringValue());
        app.event("wait 0.7");
        assertEquals("2/3", report.pictDataText.stringValue());
        // A second click stops the play and turns the button off.
        app.event("click playButton");
        assertEquals(0, report.playButton.state());

        // Closing frees tag 0 and enables the menu item again.
        app.event("close 東部沖縄レーダー");
        assertFalse(station.reporter.isReporting(0));
        assertTrue(menuItem(station, "東部沖縄レーダー").validate());

        app.event("click 東部沖縄レーダー");
        app.event("click monitorPanelItem");
        assertFalse(station.monitorPanel.isVisible());
        // Quitting writes the defaults: the hidden monitor panel, the report window's frame and a
        // plist under the temporary home.
        app.event("quit");
        assertTrue(app.isTerminated());
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        NSArray first = (NSArray) defaults.arrayForKey("AllStations").objectAtIndex(0);
        assertEquals(1.0, first.objectAtIndex(9));
        assertTrue(defaults.booleanForKey("HideMonitorFlag"));
        assertNotNull(defaults.stringForKey("NSWindow Frame ReportWindow0"));
        assertTrue(new File(home.toFile(), "Library/Preferences/" + NSSystem.processName() + ".plist").exists());
    }
}
