/*
 * Checks the weather readings on the app's main labels. Each test saves a location and five flags
 * with saveIni, starts the app through Host, and then polls with Host.waitFor for label text or
 * for the latest toast; only results that need no download are asserted directly.
 */
package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import java.util.List;

public class WeatherTest extends AppTestBase {
    /**
     * In these tests the labels named for sun and moon events hold temperature, wind, humidity and
     * pressure, in that order.
     */
    private static List<String> labels() {
        return List.of(Host.label("labSunRise"), Host.label("labMoonSet"), Host.label("labSunSet"), Host.label("labMoonRise"));
    }

    @Test
    public void weatherShowsTheNearestStation() throws Exception {
        saveIni(LONDON, "false false false false false");
        Host.launch();
        Host.menu("Weather");
        assertTrue(Host.waitFor(() -> labels().equals(List.of("12C", "19<SW", "82%", "1009"))));
        Host.menu("Settings");
        Host.enterLocation("32.1", "34.8", "10");
        Host.click(settings.mostCurrent, "btnSave");
        assertTrue(Host.waitFor(() -> labels().equals(List.of("27C", "13<WNW", "58%", "1014"))));
    }

    @Test
    public void labSunRiseSwitchesUnitsWithoutDownloading() throws Exception {
        saveIni(LONDON, "false false false true false");
        Host.launch();
        assertTrue(Host.waitFor(() -> Host.label("labSunRise").equals("12C")));
        // With weather stopped, the unit switch must work from values already held: 54 is 12 × 1.8
        // + 32 = 53.6 rounded, and 12 is 19 km/h in mph, 11.8, rounded.
        weather.stop(0);
        Host.click(main.mostCurrent, "labSunRise");
        assertEquals(List.of("54F", "12<SW", "82%", "1009"), labels());
        Host.click(main.mostCurrent, "labSunRise");
        assertEquals(List.of("12C", "19<SW", "82%", "1009"), labels());
    }

    @Test
    public void serverErrorShowsItsReason() throws Exception {
        // "NaN" is a number to the settings screen, but not to the server
        saveIni("NaN\n0\n20\n", "false false false true false");
        Host.launch();
        // The HTTP stub passes a non-2xx body on as the error reason, which the app shows as this
        // toast.
        assertTrue(Host.waitFor(() -> "Unable to find any matching weather location to the query submitted!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void lostConnectionBlanksTheLabels() throws Exception {
        saveIni(LONDON, "false false false true false");
        Host.launch();
        assertTrue(Host.waitFor(() -> Host.label("labSunRise").equals("12C")));
        weather.stop(0);
        Host.menu("Weather");
        assertTrue(Host.waitFor(() -> "Connection to weather lost".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of("", "", "", ""), labels());
    }
}
