/*
 * Launches the program with its HTTP fetches sent through a proxy to a local HttpServer. The
 * server serves the files put under the data folder, which mirror the fetched URLs by host and
 * path. The tests run in order on one shared program. They check the first fetch of images and
 * reports, the history rotation when images change, and the time of the hour-aligned fetch. They
 * also cover falling back to a secondary source for a missing METAR, the severity colours, and the
 * buttons that open reports.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.application.NSApplication;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The program, joined as the start joins it, observing stations and airports through the stand-in server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WeatherServerTest {
    @TempDir
    static Path home;
    @TempDir
    static Path data;
    static HttpServer server;
    static NSApplication app;
    static HiStation station;
    static Path records;
    /**
     * The current UTC time with minutes set to zero, in day, hour and minute form plus Z, so the
     * reports look fresh and on the hour. At 14:37 UTC on the 5th this gives "051400Z".
     */
    static String time = ZonedDateTime.now(ZoneOffset.UTC).withMinute(0).format(java.time.format.DateTimeFormatter.ofPattern("ddHHmm")) + "Z";
    static final String SECONDARY = "ROTM " + time + " 05008KT 8000 SCT015 23/20 A2991";

    /**
     * Images of different widths have different bytes, so compareFileContents sees them as new.
     */
    static byte[] image(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Lays the file under the data folder at the given relative path, creating its parent folders.
     */
    static void put(String path, byte[] content) throws Exception {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    static void put(String path, String text) throws Exception {
        put(path, text.getBytes("UTF-8"));
    }

    static final String STATION = "weather.biglobe.ne.jp/image/radarRNAH.jpg";

    @BeforeAll
    static void start() throws Exception {
        put(STATION, image(10));
        // ROAH has a METAR and both TAFs. RODN has only a METAR with a broken layer at 500 ft.
        // ROTM is found only under the second host.
        put("weather.noaa.gov/ROAH.metar", "ROAH " + time + " 36010KT 9999 FEW020 SCT100 25/20 Q1012\n");
        put("weather.noaa.gov/ROAH.tafl", "ROAH 0100/0206 36010KT 9999 FEW020\n");
        put("weather.noaa.gov/ROAH.tafs", "ROAH 0103/0112 36010KT 9999 FEW020\n");
        put("weather.noaa.gov/RODN.metar", "RODN " + time + " 02010KT 9999 BKN005 22/20 A2990\n");
        put("dcsky.wni.co.jp/ROTM.metar", SECONDARY + "\n");
        server = WeatherServer.start(data, 0);
        // The proxy is set before the launch so that the first fetches reach the local server. Its
        // port is read back from the server's address.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        System.setProperty("user.home", home.toString());
        app = NSApplication.sharedApplication();
        app.finishLaunching();
        station = (HiStation) app.delegate();
        records = Path.of(station.recordFolder());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static String record(String name) throws Exception {
        return Files.readString(records.resolve(name));
    }

    @Test
    @Order(1)
    void theFirstAccessFetchesImagesAndReports() throws Exception {
        // The first fetch stores the image byte for byte as slot _0 and counts it as one new
        // stock.
        assertArrayEquals(Files.readAllBytes(data.resolve(STATION)), Files.readAllBytes(records.resolve("東部沖縄レーダー_0.jpg")));
        assertEquals(1, station.observer.newStock(0));
        assertTrue(station.monitor1.image().toString().contains("東部沖縄レーダー_0.jpg"));
        assertTrue(station.monitor1.image().toString().contains("newstock.png"));
        assertEquals(null, station.monitor2.image());
        assertEquals("ROAH " + time + " 36010KT 9999 FEW020 SCT100 25/20 Q1012", record("那　覇_0.metar"));
        // Records are stored without the trailing newline the served files have.
        assertEquals("ROAH 0100/0206 36010KT 9999 FEW020", record("那　覇_0.tafl"));
        assertEquals("ROAH 0103/0112 36010KT 9999 FEW020", record("那　覇_0.tafs"));
        // no primary report for ROTM: the secondary source's, cut before its '='
        assertEquals(SECONDARY, record("普天間_0.metar"));
        assertEquals(DEFINE.COLOR_NORMAL, station.metar1.textColor());
        // RODN's low broken layer is a warning, so its button text turns the warning colour.
        assertEquals(DEFINE.COLOR_WARNING, station.metar2.textColor());
    }

    @Test
    @Order(2)
    void aChangedImageRotatesTheHistoryUpToMax() throws Exception {
        // Lowering the record limit to 2 restarts the observer, which fetches again.
        app.event("click settingsItem");
        app.event("type observeMaxText 2");
        app.event("click establishButton");
        // the restarted observer fetched the same image again and stored nothing
        assertFalse(Files.exists(records.resolve("東部沖縄レーダー_1.jpg")));
        Observe observe = station.observer.observer[0];
        put(STATION, image(12));
        // Each changed image returns true and shifts the history. With a limit of 2 only _0 and _1
        // remain.
        assertTrue(observe.doDownload());
        put(STATION, image(14));
        assertTrue(observe.doDownload());
        assertArrayEquals(image(14), Files.readAllBytes(records.resolve("東部沖縄レーダー_0.jpg")));
        assertArrayEquals(image(12), Files.readAllBytes(records.resolve("東部沖縄レーダー_1.jpg")));
        assertFalse(Files.exists(records.resolve("東部沖縄レーダー_2.jpg")));
        assertEquals(2, observe.newStock());
        // The same image again returns false and leaves no download file without a number behind.
        assertFalse(observe.doDownload());
        assertFalse(Files.exists(records.resolve("東部沖縄レーダー.jpg")));
        assertEquals(2, observe.observedDatas());
    }

    @Test
    @Order(3)
    void theHourAlignedFetchFallsOnTheHourPlusTheStationsMinutes() {
        LocalTime before = LocalTime.now();
        // The hour-aligned fetch waits until the next hour plus this station's 5 minutes. At
        // 14:37:20 this gives 3600 - 2220 - 20 + 300 = 1660 s, which is 15:05:00.
        double seconds = station.observer.observer[0].afterSecond();
        LocalTime after = LocalTime.now();
        double expected = 3600 - before.getMinute() * 60 - before.getSecond() + 5 * 60;
        assertTrue(seconds == expected || seconds == 3600 - after.getMinute() * 60 - after.getSecond() + 300, "" + seconds);
    }

    @Test
    @Order(4)
    void withoutTheSecondarySourceAMissingReportIsNotAvailable() throws Exception {
        // Turns the secondary source off for the next reload.
        app.event("click settingsItem");
        app.event("click useSecondaryCheck");
        app.event("click establishButton");
        // The reload shifts the old record to _1 and stores the not-available line as _0, shown in
        // the no-data colour.
        assertTrue(station.observer.doReloadMetar(2));
        assertEquals("ROTM is not available in this system.", record("普天間_0.metar"));
        assertEquals(SECONDARY, record("普天間_1.metar"));
        assertEquals(DEFINE.COLOR_NODATA, station.metar3.textColor());
    }

    @Test
    @Order(4)
    void aSecondaryPageWithoutTheReportsEndIsNoReport() throws Exception {
        Path page = data.resolve("ROTM.html");
        Files.writeString(page, "<html><body>\n" + SECONDARY + "\n</body></html>\n");
        // A file URL to an HTML page wrapping the report makes downloadData return false.
        assertFalse(station.observer.metar[2].downloadData(page.toUri().toString(), records.resolve("普天間.metar").toString(), false));
    }

    @Test
    @Order(5)
    void metarReportAndBasePanelShowSeverity() {
        // The second airport button opens the METAR report for tag 1, with the warning colour in
        // its text runs.
        app.event("click metar2");
        MetarReport report = station.reporter.metarForTag(1);
        assertEquals("嘉手納", report.body().title());
        assertTrue(report.view.string().contains("RODN " + time + " 02010KT 9999 BKN005"));
        assertTrue(report.view.runColors().contains(DEFINE.COLOR_WARNING));

        // Turns on the base airport panel for the first airport. Its report gives VMC and the
        // index 95, as in the flight index check of the same METAR.
        app.event("click settingsItem");
        app.event("click metarBaseCheck");
        app.event("choose metarBasePopup 那　覇");
        app.event("click establishButton");
        HiBaseAirport base = station.base;
        assertTrue(base.basePanel.isVisible());
        assertEquals("VMC", base.conditionText.stringValue());
        assertEquals(DEFINE.COLOR_VMC, base.conditionText.backgroundColor());
        assertEquals("95", base.indexText.stringValue());
        assertEquals(DEFINE.COLOR_INDEXAOK, base.indexText.backgroundColor());
    }

    @Test
    @Order(6)
    void monitorAndDrawerButtonsOpenReports() {
        // Drawer state 2 is open and 0 is closed.
        app.event("click drawerButton");
        assertEquals(2, station.metarDrawer.state());
        app.event("click drawerButton");
        assertEquals(0, station.metarDrawer.state());
        app.event("click monitor1");
        assertTrue(station.reporter.isKeyReporter(0));
        // The history holds 2 images after the limit was lowered to 2.
        assertEquals("2/2", station.reporter.documentForTag(0).pictDataText.stringValue());
        app.event("click monitor1");
        // the METAR report and this one: a second click fronts it
        assertEquals(2, station.reporter.doccon.documents().count());
    }
}
