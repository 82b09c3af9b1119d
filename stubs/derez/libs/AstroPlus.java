// Stand-in for the astronomy add-on library: rise and set of sun and moon, computed by
// commons-suncalc.
package derez.libs;

import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class AstroPlus {
    private static String clock(ZonedDateTime t) {
        return t == null ? "--:--" : String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    private static ZoneOffset zone(double zoneHours) {
        return ZoneOffset.ofTotalSeconds((int) Math.round(zoneHours * 3600));
    }

    /** {rise, set} of the sun on that day, as "HH:mm" in the zone's clock time. */
    public String[] Sun(int day, int month, int year, double lat, double lon, double zoneHours) {
        SunTimes t = SunTimes.compute().on(year, month, day).timezone(zone(zoneHours)).at(lat, lon).oneDay().execute();
        return new String[] {clock(t.getRise()), clock(t.getSet())};
    }

    /** {rise, set} of the moon on that day, as "HH:mm" in the zone's clock time. */
    public String[] Moon(int day, int month, int year, double lat, double lon, double zoneHours) {
        MoonTimes t = MoonTimes.compute().on(year, month, day).timezone(zone(zoneHours)).at(lat, lon).oneDay().execute();
        return new String[] {clock(t.getRise()), clock(t.getSet())};
    }
}
