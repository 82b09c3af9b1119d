/*
 * Tests the sun and moon rows, the compass and the declination menu on main. The rows are read
 * through the four rise/set labels, which in weather mode show the weather values instead. The
 * compass test registers an orientation sensor before launch and samples the card's bitmap near
 * its rim to find the red mark.
 */
package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.BA;
import host.Host;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

public class SunMoonCompassTest extends AppTestBase {
    private static List<String> riseSet() {
        // Returns sun rise, sun set, moon rise and moon set in that order.
        return List.of(Host.label("labSunRise"), Host.label("labSunSet"), Host.label("labMoonRise"), Host.label("labMoonSet"));
    }

    private static boolean visible(String name) {
        return Host.view(main.mostCurrent, name).getVisibility() == View.VISIBLE;
    }

    @Test
    public void sunAndMoonForTheSavedLocation() throws Exception {
        saveIni(LONDON, "false false false false false");
        Host.launch();
        Host.menu("Sun & Moon");
        List<String> london = riseSet();
        for (String time : london)
            assertTrue(time, time.matches("\\d\\d:\\d\\d|--:--"));
        // The phase label shows calc._mage rounded to one decimal.
        assertEquals(BA.NumberToString(Math.round(calc._mage * 10) / 10.0), Host.label("labMoonPhase"));
        assertNotNull(Host.view(main.mostCurrent, "labMoonPhase").getBackground());

        // The sun icon hides the sun row, and the phase label hides the moon row; choosing Sun &
        // Moon again after saving a new location shows both rows.
        Host.click(main.mostCurrent, "labSunIcon");
        assertFalse(visible("labSunRise") || visible("labSunSet") || visible("labSunIcon"));
        assertTrue(visible("labMoonRise") && visible("labMoonSet") && visible("labMoonPhase"));
        Host.click(main.mostCurrent, "labMoonPhase");
        assertFalse(visible("labMoonRise") || visible("labMoonSet") || visible("labMoonPhase"));

        Host.menu("Settings");
        Host.enterLocation("-33.9", "151.2", "10");
        Host.click(settings.mostCurrent, "btnSave");
        Host.menu("Sun & Moon");
        assertTrue(visible("labSunRise") && visible("labMoonPhase"));
        // Only the sun times are compared, since a new location moves sunrise and sunset.
        assertNotEquals(london.subList(0, 2), riseSet().subList(0, 2));
    }

    @Test
    public void riseSetModeKeepsItsLabelsAfterTheStart() throws Exception {
        saveIni(LONDON, "false false true false false");
        Host.launch();
        // Any weather answer is handled first, so the check shows that it does not replace the
        // rise/set times.
        Host.waitFor(Host::httpIdle);
        Host.run();
        for (String time : riseSet())
            assertTrue(time, time.matches("\\d\\d:\\d\\d|--:--"));
        assertNotNull(Host.view(main.mostCurrent, "labSunIcon").getBackground());
    }

    /** In UTC mode on a day that differs from the local one: weather stays, and rise/set is computed once, not every second. */
    @Test
    public void utcDayThatDiffersRefreshesRiseSetOnce() throws Exception {
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // The zone always puts the local date on another day than UTC: UTC hour 11 in GMT+13:00 is
        // midnight of the next day, and UTC hour 10 in GMT-12:00 is 22:00 of the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour >= 11 ? "GMT+13:00" : "GMT-12:00"));
        saveIni(LONDON, "false false false true false");
        Host.launch();
        // "12C" in labSunRise shows that the weather answer has arrived.
        assertTrue(Host.waitFor(() -> Host.label("labSunRise").equals("12C")));
        Host.menu("Toggle Times");
        Host.tick(2);
        // After switching to UTC and two ticks the weather values are still there.
        assertEquals(List.of("12C", "82%", "1009", "19<SW"), riseSet());
        Host.menu("Sun & Moon");
        Drawable sun = Host.view(main.mostCurrent, "labSunIcon").getBackground();
        Host.tick(1);
        // The same Drawable after another second shows that the sun icon was not redrawn.
        assertSame(sun, Host.view(main.mostCurrent, "labSunIcon").getBackground());
    }

    @Test
    public void moonAgeFollowsThePhases() throws Exception {
        // calc is used here without launching the app, so its globals are set up first.
        calc._process_globals();
        // full moon of 25 January 2024, 17:54 UTC; new moon of 11 January 2024, 11:57 UTC
        calc._juliandate(null, 1706205240000L);
        calc._sunposition(null);
        calc._moonposition(null);
        assertEquals(14.77, calc._mage, 0.6);
        calc._juliandate(null, 1704974220000L);
        calc._sunposition(null);
        calc._moonposition(null);
        // Near new moon the age may sit just after 0 or just before the end of the cycle, so both
        // ends are accepted.
        assertTrue(String.valueOf(calc._mage), calc._mage < 0.6 || calc._mage > 28.9);
    }

    /** The colour of the compass card at that angle (degrees from 12) near its rim. */
    private static int card(double degrees) {
        Bitmap b = ((BitmapDrawable) main.mostCurrent._pancompass.getObject().getBackground()).getBitmap();
        // The card is sampled at 90% of its radius, with coordinates truncated rather than
        // rounded.
        double r = 0.9 * b.getWidth() / 2;
        return b.getPixel((int) (b.getWidth() / 2.0 + r * Math.sin(Math.toRadians(degrees))),
                (int) (b.getHeight() / 2.0 - r * Math.cos(Math.toRadians(degrees))));
    }

    private static boolean red(int colour) {
        return Color.red(colour) > 200 && Color.green(colour) < 80;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void compassTurnsWithTheHeadingAndDeclination() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        saveIni(LONDON, "false false false false false");
        Host.launch();
        // Before any sensor event the red mark is at the top.
        assertTrue(red(card(0)));
        Host.menu("Toggle Compass");
        assertTrue(visible("labCompIcon"));
        assertEquals(1, sensors.getListeners().size());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
        // The card turns against the heading: with no declination, a heading of 90 puts the red
        // mark at -90°, the left side.
        double heading = 90 + main._decl;
        assertTrue(red(card(-heading)));
        assertFalse(red(card(0)));

        // Clicking the compass icon unregisters the listener, hides the icon and puts the card
        // back with the red mark on top.
        Host.click(main.mostCurrent, "labCompIcon");
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(visible("labCompIcon"));
        assertTrue(red(card(0)));

        Host.menu("Toggle Compass");
        assertEquals(1, sensors.getListeners().size());
        Host.menu("Settings");
        // Opening settings pauses main, which unregisters the listener.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void declinationMenu() throws Exception {
        saveIni(LONDON, "false false false false false");
        Host.launch();
        // The coefficient file must be in external storage after launch.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "magnetics/wmmc.cof").length() > 0);
        Host.menu("Declination");
        // The first press reports OFF and sets _decl to 0; the second reports the declination for
        // London, rounded to two decimals, and stores it within 1e-4.
        assertEquals("Magnetic declination OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main._decl, 0);
        Host.menu("Declination");
        double expected = new GeomagneticField(51.5f, -0.12f, 20, System.currentTimeMillis()).getDeclination();
        assertEquals("Magnetic declination " + BA.NumberToString(Math.round(expected * 100) / 100.0) + "°", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, main._decl, 1e-4);
    }
}
