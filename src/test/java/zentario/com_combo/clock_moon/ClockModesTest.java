package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Host;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClockModesTest extends AppTestBase {
    private static double hours(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) + Integer.parseInt(p[1]) / 60.0 + Integer.parseInt(p[2]) / 3600.0;
    }

    private static void assertHours(double expected, String shown) {
        double d = Math.abs(expected - hours(shown));
        assertTrue(expected + " ~ " + shown, Math.min(d, 24 - d) < 0.03);
    }

    @Test
    public void labDigitalSwitches24And12Hours() throws Exception {
        // a zone where it is 15 o'clock now, so the two formats differ
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utcHour + 36) % 24 - 12)));
        saveIni(LONDON, "false false false false");
        Host.launch();
        assertTrue(Host.label("labDigital").startsWith("15:"));
        Host.click(main.mostCurrent, "labDigital");
        assertTrue(Host.label("labDigital").startsWith("03:"));
        Host.click(main.mostCurrent, "labDigital");
        assertTrue(Host.label("labDigital").startsWith("15:"));
    }

    @Test
    public void toggleTimesCyclesLocalUtcSiderealAndMars() throws Exception {
        saveIni(TEL_AVIV, "false false false false");
        Host.launch();
        Host.menu("Toggle Times");
        long now = System.currentTimeMillis();
        SimpleDateFormat utc = new SimpleDateFormat("HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(new Date(now)), Host.label("labDigital").substring(0, 5));
        assertTrue(Host.label("labDate").contains(" GMT +0H\nJulian day "));

        Host.menu("Toggle Times");
        double jd = 2440587.5 + System.currentTimeMillis() / 86400000.0;
        double lst = 18.697374558 + 24.06570982441908 * (jd - 2451545.0) + 34.8 / 15;
        assertHours(lst - 24 * Math.floor(lst / 24), Host.label("labDigital"));
        assertEquals(calc._getconst(null, (int) hours(Host.label("labDigital"))), Host.label("labDate"));

        Host.menu("Toggle Times");
        double msd = (jd + 69.184 / 86400 - 2405522.0028779) / 1.0274912517;
        assertHours(24 * msd % 24, Host.label("labDigital"));
        assertEquals("Mars Airy Mean Time", Host.label("labDate"));

        Host.click(main.mostCurrent, "labTimeIcon");
        assertTrue(Host.label("labDate").contains(" GMT +9H\nJulian day "));
    }
}
