/*
 * Writes chosen station or airport slots of a HiManeger to a file with NSArchiver: a count first,
 * then one record per slot. It reads the file back into a second, blank HiManeger. A full import
 * places the records from slot 0 in file order. A partial import keeps the filled slots and puts
 * the records into the empty ones that follow.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.cocoa.foundation.NSArchiver;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableData;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HiManeger's station and airport records, written with NSArchiver and read back by its decoders. */
class SettingsRecordTest {
    @TempDir
    Path folder;

    /**
     * Twenty empty station records and twenty empty Airports; the imports treat this as an empty
     * state.
     */
    static HiManeger blankManeger() {
        HiManeger m = new HiManeger();
        m.newAirports = new NSMutableArray();
        for (int i = 0; i < 20; i++) {
            m.newStations[i] = m.defaultStationX();
            m.newAirports.addObject(new Airport());
        }
        return m;
    }

    /**
     * The count is written before the records, so the reader knows how many to decode. The whole
     * data object is archived to a file named by kind, and its path is returned.
     */
    String export(HiManeger m, int[] slots, boolean airports) {
        NSMutableData data = new NSMutableData();
        NSArchiver archiver = new NSArchiver(data);
        archiver.encodeInt(slots.length);
        for (int i : slots) {
            if (airports) m.saveOneAirportData(archiver, i);
            else m.saveOneStationData(archiver, i);
        }
        String file = folder.resolve(airports ? "a.avwx" : "s.hiwx").toString();
        assertTrue(NSArchiver.archiveRootObjectToFile(data, file));
        return file;
    }

    @Test
    void stationsComeBackInFileOrderOrIntoEmptySlots() {
        HiManeger from = blankManeger();
        from.newStations[0] = from.defaultStation(1);
        from.newStations[5] = from.defaultStation(14);
        String file = export(from, new int[] {0, 5}, false);

        HiManeger all = blankManeger();
        all.setNewStationsAll(file);
        assertEquals(from.newStations[0].toString(), all.newStations[0].toString());
        // Slot 5 of the source lands in slot 1; the full import does not keep slot numbers.
        assertEquals(from.newStations[5].toString(), all.newStations[1].toString());
        assertEquals("", all.stationName(2));

        HiManeger parts = blankManeger();
        parts.newStations[0] = parts.defaultStation(3);
        // Slot 0 is filled, so the file's two stations go into slots 1 and 2.
        parts.setNewStationsParts(file);
        assertEquals("南日本レーダーアメダス", parts.stationName(0));
        assertEquals("東部沖縄レーダー", parts.stationName(1));
        assertEquals("台風情報(極東域)", parts.stationName(2));
        // Preset 14's record limit of 5 comes across with it.
        assertEquals(5, parts.observeMax(2));
    }

    @Test
    void airportsComeBackValidWithTheirTaf() {
        HiManeger from = blankManeger();
        from.newAirports.replaceObjectAtIndex(0, new Airport("那　覇", "ROAH"));
        Airport rora = new Airport("粟　国", "RORA");
        from.newAirports.replaceObjectAtIndex(1, rora);
        ((Airport) from.newAirports.objectAtIndex(0)).setTAF(true);
        String file = export(from, new int[] {0, 1}, true);

        HiManeger all = blankManeger();
        all.setNewAirportsAll(file);
        Airport first = (Airport) all.newAirports.objectAtIndex(0);
        assertEquals("ROAH", first.code());
        assertTrue(first.isValid());
        assertTrue(first.isTAF());
        assertFalse(((Airport) all.newAirports.objectAtIndex(1)).isTAF());

        HiManeger parts = blankManeger();
        parts.newAirports.replaceObjectAtIndex(0, new Airport("嘉手納", "RODN"));
        // The filled slot 0 stays. The two airports go to slots 1 and 2, and slot 3 is left
        // invalid.
        parts.setNewAirportsParts(file);
        assertEquals("嘉手納", parts.airportName(0));
        assertEquals("那　覇", parts.airportName(1));
        assertEquals("粟　国", parts.airportName(2));
        assertFalse(((Airport) parts.newAirports.objectAtIndex(3)).isValid());
    }
}
