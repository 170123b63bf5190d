/*
 * Drives the settings menus, answering each panel or alert with text queued by typeAhead. Stations
 * and airports are exported to files, cleared, then imported back. The monitor buttons, airport
 * buttons and report menu follow each change.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.application.NSApplication;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export, clear and import of station and airport settings from the menus, answering their panels. */
class SettingsMenuTest {
    @TempDir
    static Path home;

    @Test
    void settingsGoOutComeBackAndClear() {
        System.setProperty("user.home", home.toString());
        NSApplication app = NSApplication.sharedApplication();
        app.finishLaunching();
        HiStation station = (HiStation) app.delegate();

        // no report is shown: partial export only alerts
        app.typeAhead("了解");
        app.event("click exportPartsItem");
        assertFalse(Files.exists(home.resolve("parts.hiwx")));

        // The path is given without an extension; the export adds ".hiwx", and the airport export
        // ".avwx".
        app.typeAhead(home.resolve("stations").toString());
        app.event("click exportAllItem");
        assertTrue(Files.exists(home.resolve("stations.hiwx")));
        app.typeAhead(home.resolve("airports").toString());
        app.event("click exportAvnAllItem");

        // The first answer leaves the stations as they were; the second clears them.
        app.typeAhead("中止");
        app.event("click observeClearItem");
        assertEquals("東部沖縄レーダー", station.maneger.stationName(0));
        app.typeAhead("設定クリア");
        app.event("click observeClearItem");
        assertEquals("", station.maneger.stationName(0));
        assertFalse(station.monitor1.isEnabled());
        app.typeAhead("1");
        app.event("click metarClearItem");
        assertFalse(station.metar1.isEnabled());
        // only the separator is left
        assertEquals(1, station.reporter.menu.numberOfItems());

        // The full import fills the slots in file order, so the last preset returns to slot 19.
        app.typeAhead(home.resolve("stations.hiwx").toString());
        app.event("click importAllItem");
        assertEquals("九州沖縄明日の波", station.maneger.stationName(19));
        assertTrue(station.monitor20.isEnabled());
        app.typeAhead(home.resolve("airports.avwx").toString());
        // The three airports come back, and the menu counts 20 stations, the separator and 3
        // airports.
        app.event("click importAvnPartsItem");
        assertEquals("那　覇", station.metar1.title());
        assertEquals("普天間", station.metar3.title());
        assertFalse(station.metar4.isEnabled());
        assertEquals(24, station.reporter.menu.numberOfItems());
    }
}
