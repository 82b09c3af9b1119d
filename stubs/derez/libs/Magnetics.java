// Stand-in for the magnetics add-on library: the earth's field by android.hardware.GeomagneticField.
package derez.libs;

import android.hardware.GeomagneticField;

import anywheresoftware.b4a.BA;

public class Magnetics {
    public void Initialize() {
    }

    /** {declination, inclination (degrees), horizontal and total intensity (nT)} at now. */
    public String[] MagneticData(double lat, double lon, double altKm) {
        GeomagneticField f = new GeomagneticField((float) lat, (float) lon, (float) (altKm * 1000), System.currentTimeMillis());
        return new String[] {BA.NumberToString(f.getDeclination()), BA.NumberToString(f.getInclination()),
                BA.NumberToString(f.getHorizontalStrength()), BA.NumberToString(f.getFieldStrength())};
    }
}
