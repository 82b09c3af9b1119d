// Stand-in for the runtime library's keywords: constants, maths, dates, toasts, starting components.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final float Density = Resources.getSystem().getDisplayMetrics().density;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final DateTime DateTime = new DateTime();

    public static class Colors {
        public static final int Transparent = 0;
    }

    public static class KeyCodes {
        public static final int KEYCODE_BACK = android.view.KeyEvent.KEYCODE_BACK;
    }

    public static class DialogResponse {
        public static final int POSITIVE = -1;
        public static final int CANCEL = -3;
        public static final int NEGATIVE = -2;
    }

    public static class Typeface {
        public static android.graphics.Typeface LoadFromAssets(String fileName) {
            return android.graphics.Typeface.createFromAsset(BA.applicationContext.getAssets(), fileName);
        }
    }

    /** Dates and times in the device's time zone. */
    public static class DateTime {
        private String timeFormat = "hh:mm a";
        private String dateFormat = "MM/dd/yyyy";

        public long getNow() {
            return System.currentTimeMillis();
        }

        public String getTimeFormat() {
            return timeFormat;
        }

        public void setTimeFormat(String format) {
            timeFormat = format;
        }

        public void setDateFormat(String format) {
            dateFormat = format;
        }

        public String Time(long ticks) {
            return new SimpleDateFormat(timeFormat).format(ticks);
        }

        public String Date(long ticks) {
            return new SimpleDateFormat(dateFormat).format(ticks);
        }

        private static int get(long ticks, int field) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ticks);
            return c.get(field);
        }

        public int GetHour(long ticks) {
            return get(ticks, Calendar.HOUR_OF_DAY);
        }

        public int GetMinute(long ticks) {
            return get(ticks, Calendar.MINUTE);
        }

        public int GetSecond(long ticks) {
            return get(ticks, Calendar.SECOND);
        }

        public int GetDayOfMonth(long ticks) {
            return get(ticks, Calendar.DAY_OF_MONTH);
        }

        public int GetMonth(long ticks) {
            return get(ticks, Calendar.MONTH) + 1;
        }

        public int GetYear(long ticks) {
            return get(ticks, Calendar.YEAR);
        }

        public int GetDayOfYear(long ticks) {
            return get(ticks, Calendar.DAY_OF_YEAR);
        }

        /** The zone's offset from UTC at that instant, in hours. */
        public double GetTimeZoneOffsetAt(long ticks) {
            return TimeZone.getDefault().getOffset(ticks) / 3600000.0;
        }
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static double Floor(double value) {
        return Math.floor(value);
    }

    public static double Abs(double value) {
        return Math.abs(value);
    }

    public static double Sin(double radians) {
        return Math.sin(radians);
    }

    public static double Cos(double radians) {
        return Math.cos(radians);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double Logarithm(double number, double base) {
        return Math.log(number) / Math.log(base);
    }

    public static long Round(double value) {
        return Math.round(value);
    }

    public static double Round2(double value, int digits) {
        double shift = Math.pow(10, digits);
        return Math.round(value * shift) / shift;
    }

    public static String NumberFormat(double value, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(BA.cul);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        return f.format(value);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int DipToCurrent(int dip) {
        return (int) (Density * dip);
    }

    public static void Log(String message) {
        android.util.Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    private static Intent intentFor(BA ba, Object component) {
        return new Intent(ba.context, (Class<?>) component);
    }

    public static void StartActivity(BA ba, Object activity) {
        Context c = ba.activity != null ? ba.activity : ba.context;
        Intent i = intentFor(ba, activity);
        if (!(c instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(intentFor(ba, service));
    }

    /** "" stops the calling service. */
    public static void StopService(BA ba, Object service) {
        if ("".equals(service))
            ba.service.stopSelf();
        else
            ba.context.stopService(intentFor(ba, service));
    }

    /** Posts a call to the target module's sub; a module that is not running gets nothing. */
    public static void CallSubDelayed2(BA ba, final Object component, final String sub, final Object argument) {
        BA.handler.post(() -> {
            try {
                BA target = (BA) ((Class<?>) component).getField("processBA").get(null);
                // A null processBA gets no call in this stub, whereas the library's
                // CallSubDelayed2 first starts a target activity or service that is not running.
                if (target != null)
                    target.raiseEvent(component, sub, argument);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static int Msgbox2(String message, String title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
        return Msgbox.msgbox2(message, title, positive, cancel, negative, icon, ba);
    }

    /** Ends the application's process. */
    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }
}
