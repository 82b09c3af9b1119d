/*
 * Computes astronomical values for the clock. It turns a Unix time in milliseconds into a Julian
 * date and a sidereal angle, finds the ecliptic longitudes of the sun and moon from fixed
 * trigonometric series, and formats or labels the results. Results pass through public static
 * fields, and the computing methods return an empty string. The angle wrappers return numbers as
 * strings, which callers parse back. The order of calls matters: process_globals first to set the
 * radian constants, then juliandate to set _jd, then sunposition, then moonposition, because the
 * moon age reads _l_sun.
 */
package zentario.com_combo.clock_moon;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class calc {

    /**
     * The static methods reach the main module through this instance, reading _main._zt and
     * _main._gl and the settings that savesettings writes.
     */
    private static calc mostCurrent = new calc();
    /**
     * Every "/_rad" here turns degrees into radians, e.g. 180/_rad is about 3.14159.
     */
    public static double _rad = 0.0;
    public static double _piq = 0.0;
    /**
     * One full turn in radians, used by _pai and by the longitude wraps.
     */
    public static double _pi2 = 0.0;
    /**
     * Julian date in days, set by juliandate. sunposition and moonposition read it, so juliandate
     * must run before them.
     */
    public static double _jd = 0.0;
    /**
     * Local sidereal angle in radians, in [0, 2π), set by juliandate.
     */
    public static double _sl = 0.0;
    /**
     * Obliquity in radians, set by juliandate.
     */
    public static double _ep = 0.0;
    /**
     * Set by juliandate as _jd minus 2400000.5.
     */
    public static double _mjd = 0.0;
    public static double _msd = 0.0;
    /**
     * Hours into the current sol, taken from the fractional part of _msd times 24.
     */
    public static double _mtc = 0.0;
    public static double _az = 0.0;
    public static double _ho = 0.0;
    public static double _raz = 0.0;
    public static double _dez = 0.0;
    public static double _ras = 0.0;
    public static double _des = 0.0;
    public static double _ram = 0.0;
    public static double _dem = 0.0;
    public static double _r_p = 0.0;
    public static double _l_p = 0.0;
    public static double _b_p = 0.0;
    /**
     * Sun longitude in radians, in [0, 2π), set by sunposition and read by moonposition.
     */
    public static double _l_sun = 0.0;
    public static double _b_sun = 0.0;
    public static double _r_sun = 0.0;
    public static double _ha_sun = 0.0;
    public static double _p_moon = 0.0;
    public static double _r_moon = 0.0;
    /**
     * Moon longitude in radians, in [0, 2π), set by moonposition.
     */
    public static double _l_moon = 0.0;
    public static double _b_moon = 0.0;
    /**
     * Moon age from moonposition: an angle in [0, 2π) divided by 0.21276871038558, so it runs from
     * 0 to just under about 29.53.
     */
    public static double _mage = 0.0;
    public static double _geo_l = 0.0;
    public static double _geo_b = 0.0;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public zentario.com_combo.clock_moon.main _main = null;
    public zentario.com_combo.clock_moon.settings _settings = null;
    public zentario.com_combo.clock_moon.http _http = null;
    public zentario.com_combo.clock_moon.weatherwidget _weatherwidget = null;

public static Object getObject() {
    // Code modules have no instance object, so callers use the static methods directly.
    throw new RuntimeException("Code module does not support this method.");}
// normalizes an angle in degrees to [0, 360)
public static String  _ang(anywheresoftware.b4a.BA _ba,double _r) throws Exception{
// Floor, rather than truncation, keeps negative inputs in range. For -30, floor(-0.083) is -1, so
// the result is -30+360=330; for 725 it is 725-720=5. The value comes back as a string, so callers
// parse it.
double _m = 0;
_m = _r-360.0*anywheresoftware.b4a.keywords.Common.Floor(_r/(double)360);
return BA.NumberToString(_m);
}
public static String  _getconst(anywheresoftware.b4a.BA _ba,int _c) throws Exception{
// Only codes 0 to 23 have a label; any other value, negatives included, leaves this empty and
// returns "".
String _r = "";
switch (_c) {
case 0: {
_r = "Pegasus /Sculptor";
 break; }
case 1: {
_r = "Cassiopeia / Phoenix";
 break; }
case 2: {
_r = "Tiangulum / Hydra";
 break; }
case 3: {
_r = "Aries / Fornax";
 break; }
case 4: {
_r = "Perseus / Reticulum";
 break; }
case 5: {
_r = "Taurus / Doradus";
 break; }
case 6: {
_r = "Auriga-Orion / Pictor";
 break; }
case 7: {
_r = "Gemini / Canis Major";
 break; }
case 8: {
_r = "Lynx / Puppis";
 break; }
case 9: {
_r = "Cancer / Pyxis";
 break; }
case 10: {
_r = "Leo Minor / Vela";
 break; }
case 11: {
_r = "Leo / Hydra";
 break; }
case 12: {
_r = "Virgo / Crater";
 break; }
case 13: {
_r = "Coma Berenices / Crux";
 break; }
case 14: {
_r = "Virgo / Centaurus";
 break; }
case 15: {
_r = "Bootes / Lupus";
 break; }
case 16: {
_r = "Corona Borealis / Norma";
 break; }
case 17: {
_r = "Hercules / Scorpio";
 break; }
case 18: {
_r = "Ophiuchus /  Ara";
 break; }
case 19: {
_r = "Lyra / Corona Austrinus";
 break; }
case 20: {
_r = "Aquila / Pavo";
 break; }
case 21: {
_r = "Cygnus / Indus";
 break; }
case 22: {
_r = "Cepheus / Grus";
 break; }
case 23: {
_r = "Aquarius /Piscis Austrinus";
 break; }
}
;
return _r;
}
// formats decimal hours as hh:mm:ss, with a leading "-" for negative values
public static String  _hours2hhmmss(anywheresoftware.b4a.BA _ba,double _h) throws Exception{
double _phh = 0;
double _hhh = 0;
double _pmm = 0;
double _hmm = 0;
// Works on the absolute value and adds the sign only as a prefix, so each part is truncated toward
// zero. For -1.5: 1 hour, 30.0 minutes, 0 seconds, giving "-01:30:00". Seconds are floored, not
// rounded, so 1.9999 shows "01:59:59".
_phh = anywheresoftware.b4a.keywords.Common.Floor(anywheresoftware.b4a.keywords.Common.Abs(_h));
_hhh = (anywheresoftware.b4a.keywords.Common.Abs(_h)-_phh)*60;
_pmm = _hhh-anywheresoftware.b4a.keywords.Common.Floor(_hhh);
_hmm = _pmm*60;
// NumberFormat with at least two integer digits and no fraction pads each part, so 7 becomes "07".
if (_h>=0) { 
return anywheresoftware.b4a.keywords.Common.NumberFormat(_phh,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.Floor(_hhh),2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.Floor(_hmm),2,0);
 }else {
return "-"+anywheresoftware.b4a.keywords.Common.NumberFormat(_phh,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.Floor(_hhh),2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.Floor(_hmm),2,0);
 }
}
// computes Julian date, obliquity, sidereal time and Mars sol date from Unix milliseconds
public static String  _juliandate(anywheresoftware.b4a.BA _ba,long _u) throws Exception{
long _jdt = 0L;
double _dd = 0;
double _gst = 0;
double _jc0 = 0;
double _jc = 0;
// Shifts the time by _main._zt hours before the clock fields are read; _zt = 2 subtracts 7,200,000
// ms. _jd on the next line uses the unshifted _u.
_jdt = (long) ((_u-mostCurrent._main._zt*3600000));
// 2440587.5 is the Julian date of the Unix epoch and a day is 86,400,000 ms, so _u = 0 gives
// 2440587.5 and one day later gives 2440588.5.
_jd = 2440587.5+_u/(double)86400000;
_dd = (anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_jdt)+anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_jdt)/(double)60+anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_jdt)/(double)3600)*15;
_gst = Double.parseDouble(_ang(_ba,_dd));
// Julian centuries of 36525 days counted from 2451545.0; this drives the obliquity.
_jc = (_jd-2451545.0+0.00074074)/(double)36525;
// Uses the Julian date of the preceding 0h, floor(jd-0.5)+0.5, so the sidereal polynomial is taken
// at the start of the day and the time of day is added separately.
_jc0 = (anywheresoftware.b4a.keywords.Common.Floor(_jd-0.5)+0.5-2451545.0)/(double)36525;
_ep = (23.4392911-0.0130041*_jc-0.000000163888*_jc*_jc+0.000000503611*_jc*_jc*_jc)/_rad;
_sl = 100.46061837+36000.770053608*_jc0+0.000387933*_jc0*_jc0-_jc0*_jc0*_jc0/(double)38710000;
// Adds the time-of-day angle scaled by the sidereal-to-solar rate 1.00273790935.
_sl = _gst*1.00273790935+_sl;
// Converts to radians before adding _main._gl, so that value is taken as radians, then wraps the
// sum to [0, 2π) through _pai's string result.
_sl = Double.parseDouble(_pai(_ba,_sl/_rad+mostCurrent._main._gl));
_mjd = _jd-2400000.5;
// Mars sol date as a linear function of the Julian date.
_msd = ((_jd-2451549.50000)/1.02749125104167)+44795.9998000000;
_mtc = ((_msd*24)%24);
return "";
}
public static String  _moonposition(anywheresoftware.b4a.BA _ba) throws Exception{
double _t = 0;
// Unlike sunposition, _t here counts Julian centuries (divisor 36525), matching the rates of the
// terms below.
_t = (_jd-2451545.0+0.00074074)/(double)36525;
// Mean longitude in degrees; each cosine term below adds a periodic correction, and its argument
// is turned into radians with /_rad.
_l_moon = 218.3166+481267.8811*_t-0.0015*_t*_t;
_l_moon = _l_moon+6.2888*Common.Cos((477198.868*_t+44.963)/_rad);
_l_moon = _l_moon+1.2740*Common.Cos((413335.350*_t+10.740)/_rad);
_l_moon = _l_moon+0.6583*Common.Cos((890534.220*_t+145.700)/_rad);
_l_moon = _l_moon+0.2136*Common.Cos((954397.740*_t+179.930)/_rad);
_l_moon = _l_moon+0.1851*Common.Cos((35999.050*_t+87.530)/_rad);
_l_moon = _l_moon+0.1144*Common.Cos((966404.000*_t+276.500)/_rad);
_l_moon = _l_moon+0.0588*Common.Cos((63863.500*_t+124.200)/_rad);
_l_moon = _l_moon+0.0571*Common.Cos((377336.300*_t+13.200)/_rad);
_l_moon = _l_moon+0.0533*Common.Cos((1367733.1000*_t+280.7)/_rad);
_l_moon = _l_moon+0.0458*Common.Cos((854535.200*_t+148.200)/_rad);
_l_moon = _l_moon+0.0409*Common.Cos((441199.800*_t+47.400)/_rad);
_l_moon = _l_moon+0.0347*Common.Cos((445267.100*_t+27.900)/_rad);
_l_moon = _l_moon+0.0304*Common.Cos((513197.900*_t+222.500)/_rad);
_l_moon = _l_moon+0.0154*Common.Cos((75870.000*_t+41.000)/_rad);
_l_moon = _l_moon+0.0125*Common.Cos((1443603.000*_t+52.000)/_rad);
_l_moon = _l_moon+0.011*Common.Cos((489205.000*_t+142.000)/_rad);
_l_moon = _l_moon+0.0107*Common.Cos((1303870.000*_t+246.000)/_rad);
_l_moon = _l_moon+0.01*Common.Cos((1431597.000*_t+315.000)/_rad);
_l_moon = _l_moon+0.0085*Common.Cos((826671.000*_t+111.000)/_rad);
_l_moon = _l_moon+0.0079*Common.Cos((449334.000*_t+188.000)/_rad);
_l_moon = _l_moon+0.0068*Common.Cos((926533.000*_t+323.000)/_rad);
_l_moon = _l_moon+0.0052*Common.Cos((31932.000*_t+107.000)/_rad);
_l_moon = _l_moon+0.005*Common.Cos((481266.000*_t+205.000)/_rad);
_l_moon = _l_moon+0.004*Common.Cos((1331734.00*_t+283.000)/_rad);
_l_moon = _l_moon+0.004*Common.Cos((1844932.000*_t+56.000)/_rad);
_l_moon = _l_moon+0.004*Common.Cos((133.000*_t+29.000)/_rad);
_l_moon = _l_moon+0.0038*Common.Cos((1781068.000*_t+21.000)/_rad);
_l_moon = _l_moon+0.0037*Common.Cos((541062.000*_t+259.000)/_rad);
_l_moon = _l_moon+0.0028*Common.Cos((1934.000*_t+145.000)/_rad);
_l_moon = _l_moon+0.0027*Common.Cos((918399.000*_t+182.000)/_rad);
_l_moon = _l_moon+0.0026*Common.Cos((1379739.00*_t+17.000)/_rad);
_l_moon = _l_moon+0.0024*Common.Cos((99863.000*_t+122.000)/_rad);
_l_moon = _l_moon+0.0023*Common.Cos((922466.000*_t+163.000)/_rad);
_l_moon = _l_moon+0.0022*Common.Cos((818536.000*_t+151.000)/_rad);
_l_moon = _l_moon+0.0021*Common.Cos((990397.000*_t+357.000)/_rad);
_l_moon = _l_moon+0.0021*Common.Cos((71998.000*_t+85.000)/_rad);
_l_moon = _l_moon+0.0021*Common.Cos((341337.000*_t+16.000)/_rad);
_l_moon = _l_moon+0.0018*Common.Cos((401329.000*_t+274.000)/_rad);
_l_moon = _l_moon+0.0016*Common.Cos((1856938.000*_t+152.000)/_rad);
_l_moon = _l_moon+0.0012*Common.Cos((1267871.000*_t+249.000)/_rad);
_l_moon = _l_moon+0.0011*Common.Cos((1920802.000*_t+186.000)/_rad);
_l_moon = _l_moon+0.0009*Common.Cos((858602.000*_t+129.000)/_rad);
_l_moon = _l_moon+0.0008*Common.Cos((1403732.000*_t+98.000)/_rad);
_l_moon = _l_moon+0.0007*Common.Cos((790672.000*_t+114.000)/_rad);
_l_moon = _l_moon+0.0007*Common.Cos((405201.000*_t+50.000)/_rad);
_l_moon = _l_moon+0.0007*Common.Cos((485333.000*_t+186.000)/_rad);
_l_moon = _l_moon+0.0007*Common.Cos((27864.000*_t+127.000)/_rad);
_l_moon = _l_moon+0.0006*Common.Cos((111869.000*_t+38.000)/_rad);
_l_moon = _l_moon+0.0006*Common.Cos((2258267.00*_t+156.000)/_rad);
_l_moon = _l_moon+0.0005*Common.Cos((1908795.00*_t+90.000)/_rad);
_l_moon = _l_moon+0.0005*Common.Cos((1745069.00*_t+24.000)/_rad);
_l_moon = _l_moon+0.0005*Common.Cos((509131.000*_t+242.000)/_rad);
_l_moon = _l_moon+0.0004*Common.Cos((39871.000*_t+223.000)/_rad);
_l_moon = _l_moon+0.0004*Common.Cos((12006.000*_t+187.000)/_rad);
// Turns the summed degrees into radians, then wraps by floor, so the result lies in [0, 2π) even
// when the sum is negative or covers many turns.
_l_moon = _l_moon/_rad;
_l_moon = _l_moon-_pi2*Common.Floor(_l_moon/_pi2);
if (_l_moon<0.0) { 
_l_moon = _l_moon+_pi2;};
// moon age from the moon-sun elongation
_mage = Double.parseDouble(_pai(_ba,_l_moon-_l_sun))/0.21276871038558;
return "";
}
// normalizes an angle in radians to [0, 2*pi)
public static String  _pai(anywheresoftware.b4a.BA _ba,double _r) throws Exception{
double _m = 0;
// For -π/2, floor(-0.25) is -1, giving -π/2+2π ≈ 4.712. Returned as a string that callers parse.
_m = _r-_pi2*anywheresoftware.b4a.keywords.Common.Floor(_r/_pi2);
return BA.NumberToString(_m);
}
public static String  _process_globals() throws Exception{
// Until this runs, _rad and _pi2 are 0, and every degree-to-radian division and wrap in this
// module gives NaN or Infinity.
// Degrees per radian.
_rad = 57.295779513082320;
// π/2, alongside _pi2 = 2π.
_piq = 1.5707963267948966;
_pi2 = 6.2831853071795860;
// Results start at zero until juliandate and the position methods fill them.
_jd = 0;
_sl = 0;
_ep = 0;
_mjd = 0;
_msd = 0;
_mtc = 0;
_az = 0;
_ho = 0;
_raz = 0;
_dez = 0;
_ras = 0;
_des = 0;
_ram = 0;
_dem = 0;
_r_p = 0;
_l_p = 0;
_b_p = 0;
_l_sun = 0;
_b_sun = 0;
_r_sun = 0;
_ha_sun = 0;
_p_moon = 0;
_r_moon = 0;
_l_moon = 0;
_b_moon = 0;
_mage = 0;
_geo_l = 0;
_geo_b = 0;
return "";
}
public static String  _savesettings(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _out = null;
_out = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
// Opens cclock.ini in the internal directory with append set to False, so each save replaces the
// whole file.
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"cclock.ini",anywheresoftware.b4a.keywords.Common.False).getObject());
_out.WriteLine(BA.NumberToString(mostCurrent._main._lat));
_out.WriteLine(BA.NumberToString(mostCurrent._main._lon));
// Zero or negative altitude becomes 1, and that clamp is also written back into _main._alt, not
// only into the file.
if (mostCurrent._main._alt<=0) { 
mostCurrent._main._alt = 1;};
_out.WriteLine(BA.NumberToString(mostCurrent._main._alt));
// Stores the negation of _add_decl, so a True flag is written as false.
_out.WriteLine(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Not(mostCurrent._main._add_decl)));
_out.WriteLine(BA.ObjectToString(mostCurrent._main._ampm));
_out.WriteLine(BA.ObjectToString(mostCurrent._main._riseset));
_out.WriteLine(BA.ObjectToString(mostCurrent._main._weather));
_out.WriteLine(BA.ObjectToString(mostCurrent._main._fahrenheit));
// The ninth line is the constant 0. The nine lines make up the file layout, so moving any of them
// changes that layout.
_out.WriteLine(BA.NumberToString(0));
// Flush before Close so the buffered lines reach the file.
_out.Flush();
_out.Close();
return "";
}
public static String  _sunposition(anywheresoftware.b4a.BA _ba) throws Exception{
double _t = 0;
// _t here counts Julian years (divisor 365.25), so 360.00769 is degrees per year. At _jd =
// 2451545, _t is about 0.000002 and the mean longitude starts near 280.46 degrees.
_t = (_jd-2451545+0.00074074)/(double)365.25;
_l_sun = 280.46030+360.00769000*_t;
// Only this largest correction has an amplitude that changes with _t; the others have fixed
// amplitudes in degrees.
_l_sun = _l_sun+(1.91460-0.00005000*_t)*anywheresoftware.b4a.keywords.Common.Sin((357.53800+359.991*_t)/_rad);
_l_sun = _l_sun+0.0200*anywheresoftware.b4a.keywords.Common.Sin((355.05000+719.98100*_t)/_rad);
_l_sun = _l_sun+0.0048*anywheresoftware.b4a.keywords.Common.Sin((234.95000+ 19.34100*_t)/_rad);
_l_sun = _l_sun+0.0020*anywheresoftware.b4a.keywords.Common.Sin((247.10000+329.64000*_t)/_rad);
_l_sun = _l_sun+0.0018*anywheresoftware.b4a.keywords.Common.Sin((297.80000+4452.67*_t)/_rad);
_l_sun = _l_sun+0.0018*anywheresoftware.b4a.keywords.Common.Sin((251.30000+  0.20000*_t)/_rad);
_l_sun = _l_sun+0.0015*anywheresoftware.b4a.keywords.Common.Sin((343.20000+450.37000*_t)/_rad);
_l_sun = _l_sun+0.0013*anywheresoftware.b4a.keywords.Common.Sin((81.40000+225.18000*_t)/_rad);
_l_sun = _l_sun+0.0008*anywheresoftware.b4a.keywords.Common.Sin((132.50000+659.29000*_t)/_rad);
_l_sun = _l_sun+0.0007*anywheresoftware.b4a.keywords.Common.Sin((153.30000+ 90.38000*_t)/_rad);
_l_sun = _l_sun+0.0007*anywheresoftware.b4a.keywords.Common.Sin((206.80000+ 30.35000*_t)/_rad);
_l_sun = _l_sun+0.0006*anywheresoftware.b4a.keywords.Common.Sin((29.80000+337.18000*_t)/_rad);
_l_sun = _l_sun+0.0005*anywheresoftware.b4a.keywords.Common.Sin((207.40000+  1.50000*_t)/_rad);
_l_sun = _l_sun+0.0005*anywheresoftware.b4a.keywords.Common.Sin((291.20000+ 22.81000*_t)/_rad);
_l_sun = _l_sun+0.0004*anywheresoftware.b4a.keywords.Common.Sin((234.90000+315.56000*_t)/_rad);
_l_sun = _l_sun+0.0004*anywheresoftware.b4a.keywords.Common.Sin((157.30000+299.30000*_t)/_rad);
_l_sun = _l_sun+0.0004*anywheresoftware.b4a.keywords.Common.Sin((21.10000+720.02000*_t)/_rad);
_l_sun = _l_sun+0.0003*anywheresoftware.b4a.keywords.Common.Sin((352.50000+1079.9700*_t)/_rad);
_l_sun = _l_sun+0.0003*anywheresoftware.b4a.keywords.Common.Sin((329.70000+  44.4300*_t)/_rad);
// Wraps to [0, 360) through _ang, parses the string back and converts to radians, giving [0, 2π).
_l_sun = Double.parseDouble(_ang(_ba,_l_sun))/_rad;
if (_l_sun<0) { 
_l_sun = _l_sun+_pi2;};
return "";
}
}
