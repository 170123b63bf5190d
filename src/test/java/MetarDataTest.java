/*
 * Feeds METAR lines to HiBaseAirport.toMetarData and checks the fields of the array it returns.
 * Each field carries its text, a number and a state: 0 for none, 1 for caution and 2 for warning.
 * Some fields are then passed to HiVisualFlightIndex to check the flight index. Slot 0 is the
 * station, 1 the time, 2 the wind, 3 the variable wind, 4 the visibility, 6 the weather, 7 to 9
 * the cloud layers, 10 the temperature, 11 the pressure, 12 the trend and 13 the remarks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** HiBaseAirport.toMetarData on METAR lines, and the flight index HiVisualFlightIndex gives for them. */
class MetarDataTest {
    /**
     * toMetarData and isSpecial keep no state between calls, so one instance serves every test.
     */
    final HiBaseAirport base = new HiBaseAirport();

    int flightIndex(HiMetarData[] md) {
        // Passes visibility as a number, then the three cloud fields, the wind, the weather and
        // the temperature, in the order the constructor takes them.
        return new HiVisualFlightIndex(md[4].number(), md[7], md[8], md[9], md[2], md[6], md[10]).flightIndex();
    }

    @Test
    void visualConditionsGiveNoWarningAndAHighIndex() {
        HiMetarData[] md = base.toMetarData("ROAH 120300Z 36010KT 9999 FEW020 SCT100 25/20 Q1012");
        assertEquals("ROAH", md[0].text());
        assertEquals("120300Z", md[1].text());
        assertEquals("36010KT", md[2].text());
        assertEquals(10000, md[4].number());
        assertEquals("FEW020", md[7].text());
        assertEquals("SCT100", md[8].text());
        assertEquals("", md[9].text());
        assertEquals(25, md[10].number());
        assertEquals("Q1012", md[11].text());
        for (int i = 2; i < 10; i++) assertEquals(0, md[i].state(), "field " + i);
        // visibility and ceiling at their best; wind 10 kt and 25 degrees cost a little
        assertEquals(95, flightIndex(md));
    }

    @Test
    void lowBrokenCloudIsAWarningWhichMakesImc() {
        // A broken layer at 800 ft alone is a warning, even with visibility at its best.
        HiMetarData[] md = base.toMetarData("ROAH 120300Z 36010KT 9999 BKN008 20/18 Q1010");
        assertEquals(2, md[7].state());
        assertEquals(800, md[7].number());
        assertEquals(0, md[4].state());
        assertEquals(72, flightIndex(md));
    }

    @Test
    void lowVisibilityIsAWarningAndItsWeatherACaution() {
        HiMetarData[] md = base.toMetarData("ROAH 120300Z 36010KT 3000 BR SCT030 20/18 Q1010");
        assertEquals(2, md[4].state());
        assertEquals(3000, md[4].number());
        // Weather text keeps a trailing space, as the trend and remarks texts do.
        assertEquals("BR ", md[6].text());
        assertEquals(2, md[6].state());
        assertEquals(0, md[7].state());
        assertEquals(51, flightIndex(md));
    }

    @Test
    void cautionsFromMiddleCloudLightRainAndFrost() {
        HiMetarData[] md = base.toMetarData("ROAH 120300Z 36010KT 8000 -RA BKN015CB M02/M05 Q1010");
        assertEquals(1, md[4].state());
        assertEquals(1, md[6].state());
        assertEquals(1, md[7].state());
        assertEquals(1, md[10].state());
        assertEquals(-2, md[10].number());
    }

    @Test
    void gustDecidesTheWindStateAndVariableWindIsKept() {
        HiMetarData[] md = base.toMetarData("ROAH 120300Z 27015G25KT 240V300 9999 FEW020 25/20 Q1012");
        assertEquals(1, md[2].state());
        assertEquals(25, md[2].number());
        assertEquals("240V300", md[3].text());
        HiMetarData[] strong = base.toMetarData("ROAH 120300Z 27030G40KT 9999 FEW020 25/20 Q1012");
        assertEquals(2, strong[2].state());
        // The index is for the 15 kt gusting 25 report, not for the 30 kt one.
        assertEquals(84, flightIndex(md));
    }

    @Test
    void trendRunsUpToRemarks() {
        // CAVOK counts as 10000 m of visibility, as 9999 does.
        HiMetarData[] md = base.toMetarData("ROAH 120300Z 36010KT CAVOK 25/20 Q1012 NOSIG RMK 1CU020");
        assertEquals("CAVOK", md[4].text());
        assertEquals(10000, md[4].number());
        assertEquals("NOSIG ", md[12].text());
        assertEquals("RMK 1CU020 ", md[13].text());
    }

    @Test
    void nilAndNotAvailableReportsHaveNoWeather() {
        // A NIL report keeps its station but has no wind, and visibility falls back to 10000.
        HiMetarData[] nil = base.toMetarData("ROAH 120300Z NIL");
        assertEquals("ROAH", nil[0].text());
        assertEquals("", nil[2].text());
        assertEquals(10000, nil[4].number());
        // A not-available line fills no field, not even the station.
        HiMetarData[] none = base.toMetarData("ROAH is not available in this system.");
        assertEquals("", none[0].text());
        assertEquals("", none[2].text());
    }

    @Test
    void speciIsAReportOffTheHourAndHalfHour() {
        // Minute 45 is off both the hour and the half hour, so the report is special. An empty
        // time is not.
        assertTrue(base.isSpecial("120345Z"));
        assertFalse(base.isSpecial("120330Z"));
        assertFalse(base.isSpecial("120300Z"));
        assertFalse(base.isSpecial(""));
    }
}
