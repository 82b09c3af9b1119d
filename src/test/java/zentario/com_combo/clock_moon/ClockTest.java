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

public class ClockTest extends AppTestBase {
    /** The colour of the clock panel's picture at that angle (degrees from 12) and fraction of the radius. */
    private static int pixel(double degrees, double radius) {
        Bitmap b = ((BitmapDrawable) main.mostCurrent._panclock.getObject().getBackground()).getBitmap();
        double r = radius * b.getWidth() / 2;
        return b.getPixel((int) Math.round(b.getWidth() / 2.0 + r * Math.sin(Math.toRadians(degrees))),
                (int) Math.round(b.getHeight() / 2.0 - r * Math.cos(Math.toRadians(degrees))));
    }

    @Test
    public void eachSecondDrawsTheHandsAndTheTime() throws Exception {
        saveIni(LONDON, "true false true false false");
        Host.launch();
        Host.tick(2);
        long now = System.currentTimeMillis();
        String shown = Host.label("labDigital");
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), shown.substring(0, 5));
        String[] hms = shown.split(":");
        int h = Integer.parseInt(hms[0]), m = Integer.parseInt(hms[1]), s = Integer.parseInt(hms[2]);
        int second = pixel(s * 6, 0.85);
        assertTrue(Integer.toHexString(second), Color.red(second) > 200 && Color.green(second) < 80);
        if (Math.abs(s - m) > 1) {
            int minute = pixel(m * 6, 0.7);
            assertTrue(Integer.toHexString(minute), Color.green(minute) > Color.red(minute) && Color.green(minute) > 60);
        }
        double hour = h * 30 + m * 0.5;
        if (Math.abs(hour % 360 - s * 6) > 6 && Math.abs(hour % 360 - m * 6) > 6) {
            int hourHand = pixel(hour, 0.4);
            assertTrue(Integer.toHexString(hourHand), Color.blue(hourHand) > Color.red(hourHand) + 40);
        }
        assertEquals(new SimpleDateFormat("a EEE, dd MMMM yyyy").format(new Date(now)) + " GMT +9H\nJulian day "
                + new SimpleDateFormat("D").format(new Date(now)), Host.label("labDate"));
    }
}
