/*
 * Covers the file and URL helpers of Observe and the timers it starts. convertURL replaces date
 * tokens with local time and with the time nine hours earlier. increaseFileName shifts the
 * numbered history files up by one. compareFileContents decides whether a download is new.
 * Stopping a station Observe and a MetarObserve must leave no timer on the run loop.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.foundation.NSRunLoop;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Observe's URL date tokens, its history files and its timers. */
class ObserveFilesTest {
    /**
     * A new temporary folder for each test, holding the history files.
     */
    @TempDir
    Path folder;

    /**
     * Builds the URL convertURL should give at the time now. The Z tokens use the time nine hours
     * earlier. HOUR3 is the hour rounded down to a multiple of 3, and MINUTE is the minute rounded
     * down to a multiple of 10. At 14:37, HOUR3 is 12 and MINUTE is 30.
     */
    static String expected(LocalDateTime now) {
        LocalDateTime z = now.minusHours(9);
        return "http://h/" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "/" + z.format(DateTimeFormatter.ofPattern("yyyyMMdd"))
            + "_" + now.format(DateTimeFormatter.ofPattern("MMdd")) + "_" + z.format(DateTimeFormatter.ofPattern("MMdd"))
            + "_" + now.format(DateTimeFormatter.ofPattern("HH")) + "_" + z.format(DateTimeFormatter.ofPattern("HH"))
            + String.format("_%02d_%02d.gif", now.getHour() / 3 * 3, now.getMinute() / 10 * 10);
    }

    @Test
    void convertUrlFillsEveryDateToken() {
        String url = "http://h/[DATE]/[ZDATE]_[MDAY]_[ZMDAY]_[HOUR]_[ZHOUR]_[HOUR3]_[MINUTE].gif";
        // The clock is read before and after the call, so that a minute passing during it still
        // matches one of the two.
        LocalDateTime before = LocalDateTime.now();
        String converted = new Observe().convertURL(url);
        String after = expected(LocalDateTime.now());
        assertTrue(converted.equals(expected(before)) || converted.equals(after), converted);
        assertEquals("http://h/plain.gif", new Observe().convertURL("http://h/plain.gif"));
    }

    void write(String name, String text) throws Exception {
        Files.writeString(folder.resolve(name), text);
    }

    String read(String name) throws Exception {
        return Files.readString(folder.resolve(name));
    }

    @Test
    void increaseFileNameShiftsTheHistoryUp() throws Exception {
        write("A_0.gif", "newest");
        write("A_1.gif", "older");
        // With a limit of 3, A_1 moves to A_2 and A_0 to A_1, leaving slot 0 free for the next
        // download.
        assertTrue(Observe.increaseFileName(3, folder.toString(), "A", "gif"));
        assertFalse(new File(folder.toFile(), "A_0.gif").exists());
        assertEquals("newest", read("A_1.gif"));
        assertEquals("older", read("A_2.gif"));
        // a missing file in the chain stops the shift
        assertFalse(Observe.increaseFileName(4, folder.toString(), "A", "gif"));
    }

    @Test
    void compareFileContentsTellsNewFromSame() throws Exception {
        write("new.gif", "abc");
        String n = folder.resolve("new.gif").toString();
        // 1 means the first file is new: the second is missing, or differs in content or length. 0
        // means the two are the same. -1 means the first file is missing.
        assertEquals(1, Observe.compareFileContents(n, folder.resolve("none.gif").toString()));
        write("same.gif", "abc");
        assertEquals(0, Observe.compareFileContents(n, folder.resolve("same.gif").toString()));
        write("other.gif", "abd");
        assertEquals(1, Observe.compareFileContents(n, folder.resolve("other.gif").toString()));
        write("short.gif", "ab");
        assertEquals(1, Observe.compareFileContents(n, folder.resolve("short.gif").toString()));
        assertEquals(-1, Observe.compareFileContents(folder.resolve("gone.gif").toString(), n));
    }

    @Test
    void withoutFirstAccessStopObserveEndsEveryTimer() {
        // an hour-aligned station (mode 0) and an airport, started as a start without first access starts them
        Observe observe = new Observe();
        // Preset station 3 fetches on the hour. The last argument false starts it without the
        // first access.
        observe.initObserve(new HiManeger().defaultStation(3), folder.toString(), 2, null, false);
        observe.startObserve();
        observe.stopObserve();
        HiStation station = new HiStation();
        // MetarObserve.initObserve reads the record folder and airport slot 0 from the station's
        // maneger, so both are set first.
        station.maneger = SettingsRecordTest.blankManeger();
        station.maneger.newRecordFolder = folder.toString();
        station.maneger.newAirports.replaceObjectAtIndex(0, new Airport("那　覇", "ROAH"));
        MetarObserve metar = new MetarObserve();
        metar.initObserve(0, false, station);
        metar.startObserve();
        metar.stopObserve();
        // A null limit date means no timer is left on the run loop in the default mode.
        assertNull(NSRunLoop.currentRunLoop().limitDateForMode("NSDefaultRunLoopMode"));
    }
}
