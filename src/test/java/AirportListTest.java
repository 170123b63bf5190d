/*
 * Checks that AirportList indexes one selected group, or all ten groups read as one run in group
 * order when group 99 is chosen. An index past the end gives empty texts and no TAF. Lookups by
 * name search every group and give -1 or an empty code when nothing matches.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AirportListTest {
    @Test
    void combinedGroupIndexesAcrossTheGroupsInOrder() {
        AirportList list = new AirportList();
        assertEquals(10, list.groupList().count());
        // 99 is no single group; the list then counts all 134 airports.
        list.setSelectGroup(99);
        assertEquals(134, list.count());
        // 18 airports in the first group, so 20 is the third of the second
        assertEquals("福　島", list.name(20));
        assertEquals("RJSF", list.code(20));
        assertTrue(list.taf(20));
        assertEquals("", list.name(134));
        assertEquals("", list.code(134));
        assertFalse(list.taf(134));
    }

    @Test
    void oneGroupAndLookupsByName() {
        AirportList list = new AirportList();
        list.setSelectGroup(8);
        assertEquals(15, list.count());
        assertEquals("那　覇", list.name(3));
        assertEquals(8, list.groupNumberWithAirportName("那　覇"));
        assertEquals(-1, list.groupNumberWithAirportName("nowhere"));
        assertEquals("RODN", list.code("嘉手納"));
        assertEquals("", list.code("nowhere"));
    }
}
