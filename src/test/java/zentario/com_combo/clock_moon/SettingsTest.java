/*
 * Tests the location screen: without cclock.ini, launch leaves it on top, a non-number is refused,
 * and valid input is saved and shown by main. The second test checks that main writes its flags
 * when it pauses and reads the file back when it resumes.
 */
package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.keywords.Common;
import host.Host;

import java.nio.file.Files;
import java.util.List;

public class SettingsTest extends AppTestBase {
    @Test
    public void firstStartAsksForTheLocation() throws Exception {
        Host.launch();
        settings s = settings.mostCurrent;
        Host.enterLocation("north", "34.8", "30");
        Host.click(s, "btnSave");
        assertEquals("Latitude, longitude and altitude must be numbers", ShadowToast.getTextOfLatestToast());
        assertSame(s, settings.mostCurrent);
        assertFalse(s.isFinishing());
        Host.enterLocation("32.1", "34.8", "30");
        Host.click(s, "btnSave");
        assertTrue(s.isFinishing());
        assertEquals(List.of("32.1", "34.8", "30"), iniLines().subList(0, 3));
        assertSame(main.mostCurrent, Host.activities.peek().get());
        // main._gl holds the saved longitude divided by calc._rad.
        assertEquals(34.8 / calc._rad, main._gl, 1e-12);
    }

    @Test
    public void settingsAreSavedOnPauseAndReadOnResume() throws Exception {
        saveIni(LONDON, "false false false false false");
        Host.launch();
        Host.click(main.mostCurrent, "labDigital");
        Host.menu("Settings");
        // The earlier click on labDigital set the 12-hour flag, the fifth line; opening settings
        // paused main, which wrote the file.
        assertEquals(List.of("51.5", "-0.12", "20", "false", "true", "false", "false", "false", "0"), iniLines());
        Host.enterLocation("40.7", "-74", "10");
        // The click is not followed by run, so the file can be changed before main resumes; index
        // 7 is the Fahrenheit flag, which the resume then reads back.
        Host.view(settings.mostCurrent, "btnSave").performClick();
        List<String> saved = iniLines();
        saved.set(7, "true");
        Files.write(ini().toPath(), saved);
        Host.run();
        assertEquals(-74 / calc._rad, main._gl, 1e-12);
        assertTrue(main._fahrenheit);
        assertEquals("hh:mm:ss", Common.DateTime.getTimeFormat());
    }
}
