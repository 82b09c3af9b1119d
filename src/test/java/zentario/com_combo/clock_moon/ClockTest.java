/*
 * Tests the clock face, the 12/24-hour switch and the cycle of time modes.
 * eachSecondDrawsTheHandsAndTheTime reads the digital label after two ticks and samples the
 * panel's bitmap where each hand should lie; the base class sets the zone to Tokyo, hence " GMT
 * +9H" in labDate. The helpers convert "hh:mm:ss" to hours and compare hours on a 24-hour circle.
 */
package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;

import host.Host;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClockTest extends AppTestBase {
    /** The colour of the clock panel's picture at that angle (degrees from 12) and fraction of the radius. */
    private static int pixel(double degrees, double radius) {
        Bitmap b = ((BitmapDrawable) main.mostCurrent._panclock.getObject().getBackground()).getBitmap();
        // Angles run clockwise from 12, and y grows downwards, hence +sin for x and -cos for y: at
        // 90° and radius 0.5 on a 200-pixel bitmap, r is 50 and the pixel is (150, 100).
        double r = radius * b.getWidth() / 2;
        return b.getPixel((int) Math.round(b.getWidth() / 2.0 + r * Math.sin(Math.toRadians(degrees))),
                (int) Math.round(b.getHeight() / 2.0 - r * Math.cos(Math.toRadians(degrees))));
    }

    private static double hours(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) + Integer.parseInt(p[1]) / 60.0 + Integer.parseInt(p[2]) / 3600.0;
    }

    private static void assertHours(double expected, String shown) {
        double d = Math.abs(expected - hours(shown));
        // The distance is taken both ways round the day, so 23.99 and 0.01 differ by 0.02; 0.03 h
        // allows about 108 s.
        assertTrue(expected + " ~ " + shown, Math.min(d, 24 - d) < 0.03);
    }

    @Test
    public void eachSecondDrawsTheHandsAndTheTime() throws Exception {
        saveIni(LONDON, "true false true false false");
        Host.launch();
        Host.tick(2);
        long now = System.currentTimeMillis();
        String shown = Host.label("labDigital");
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d"));
        // Local hours are the UTC milliseconds plus the zone's offset, reduced modulo 24.
        assertHours((now + TimeZone.getDefault().getOffset(now)) / 3600000.0 % 24, shown);
        String[] hms = shown.split(":");
        int h = Integer.parseInt(hms[0]), m = Integer.parseInt(hms[1]), s = Integer.parseInt(hms[2]);
        // The second hand lies at 6° per second, sampled at 85% of the radius.
        int second = pixel(s * 6, 0.85);
        assertTrue(Integer.toHexString(second), Color.red(second) > 200 && Color.green(second) < 80);
        // Seconds and minutes both use 6° a step, so the minute hand is checked only when the
        // second hand is more than one step away and cannot cover it.
        if (Math.abs(s - m) > 1) {
            int minute = pixel(m * 6, 0.7);
            assertTrue(Integer.toHexString(minute), Color.green(minute) > Color.red(minute) && Color.green(minute) > 60);
        }
        // 30° an hour plus 0.5° a minute: 14:30 gives 435°, that is 75° after % 360; it is checked
        // only when more than 6° away from both other hands.
        double hour = h * 30 + m * 0.5;
        if (Math.abs(hour % 360 - s * 6) > 6 && Math.abs(hour % 360 - m * 6) > 6) {
            int hourHand = pixel(hour, 0.4);
            assertTrue(Integer.toHexString(hourHand), Color.blue(hourHand) > Color.red(hourHand) + 40);
        }
        assertEquals(new SimpleDateFormat("a EEE, dd MMMM yyyy").format(new Date(now)) + " GMT +9H\nJulian day "
                + new SimpleDateFormat("D").format(new Date(now)), Host.label("labDate"));
    }

    @Test
    public void labDigitalSwitches24And12Hours() throws Exception {
        // a zone where it is 15 o'clock now, so the two formats differ
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // (15 - utcHour + 36) % 24 - 12 gives an offset from -12 to 11 that makes the local hour
        // 15: with utcHour 20, 31 % 24 is 7, and 7 - 12 gives GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utcHour + 36) % 24 - 12)));
        saveIni(LONDON, "false false false false false");
        Host.launch();
        assertTrue(Host.label("labDigital").startsWith("15:"));
        // Each click on labDigital toggles 24 and 12 hours, so 15 becomes 03 and back.
        Host.click(main.mostCurrent, "labDigital");
        assertTrue(Host.label("labDigital").startsWith("03:"));
        Host.click(main.mostCurrent, "labDigital");
        assertTrue(Host.label("labDigital").startsWith("15:"));
    }

    @Test
    public void toggleTimesCyclesLocalUtcSiderealAndMars() throws Exception {
        saveIni(TEL_AVIV, "false false false false false");
        Host.launch();
        Host.menu("Toggle Times");
        // The first Toggle Times shows UTC.
        assertHours(System.currentTimeMillis() / 3600000.0 % 24, Host.label("labDigital"));
        assertTrue(Host.label("labDate").contains(" GMT +0H\nJulian day "));

        Host.menu("Toggle Times");
        // jd is the Julian day taken from the clock; 34.8/15 is the saved longitude turned from
        // degrees into hours, and lst is reduced into 0 to 24.
        double jd = 2440587.5 + System.currentTimeMillis() / 86400000.0;
        double lst = 18.697374558 + 24.06570982441908 * (jd - 2451545.0) + 34.8 / 15;
        assertHours(lst - 24 * Math.floor(lst / 24), Host.label("labDigital"));
        // In sidereal mode labDate shows calc._getconst for the whole hour on display.
        assertEquals(calc._getconst(null, (int) hours(Host.label("labDigital"))), Host.label("labDate"));

        Host.menu("Toggle Times");
        double msd = (jd + 69.184 / 86400 - 2405522.0028779) / 1.0274912517;
        // The Mars mode's hour is 24 times the fractional part of msd.
        assertHours(24 * msd % 24, Host.label("labDigital"));
        assertEquals("Mars Airy Mean Time", Host.label("labDate"));

        // Clicking the time icon returns to local time.
        Host.click(main.mostCurrent, "labTimeIcon");
        assertTrue(Host.label("labDate").contains(" GMT +9H\nJulian day "));
    }
}
