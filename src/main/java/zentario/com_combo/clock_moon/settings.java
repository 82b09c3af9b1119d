/*
 * Runs the location screen's lifecycle: onCreate builds the process-wide BA only once per process,
 * then WaitForLayout polls every 5 ms until the layout has a width, and afterFirstLayout creates
 * the activity's BA and raises activity_create, which loads the "settings" layout. mostCurrent
 * points at the instance set in onCreate or onResume and is cleared in onPause once the layout has
 * run; these statics outlive the instance, which is why Host.newProcess resets processBA,
 * mostCurrent and isFirst. _btnsave_click is the only path that writes a location.
 */
package zentario.com_combo.clock_moon;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.phone.Phone;

/**
 * Asks for the location: latitude, longitude and altitude in metres. Saving puts them into main and
 * cclock.ini, then closes, so main's Activity_Resume reads them back.
 */
public class settings extends Activity implements B4AActivity{
	public static settings mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;

	public Common __c = null;
	public static Phone _phone1 = null;
	public EditTextWrapper _txtlat = null;
	public EditTextWrapper _txtlon = null;
	public EditTextWrapper _txtalt = null;
	public main _main = null;
	public calc _calc = null;

public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // processBA is built only while isFirst holds; isFirst turns false in afterFirstLayout, so
        // later instances in the same process reuse the first one's BA.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "zentario.com_combo.clock_moon", "settings");
			processBA.loadHtSubs(this.getClass());
		}
        mostCurrent = this;
        // Drops the weak reference to any earlier screen's BA until afterFirstLayout stores the
        // new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// A width of 0 means the layout has not been measured yet, so the check is posted
			// again 5 ms later.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "zentario.com_combo.clock_moon", "settings");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
        Common.Log("** Activity (settings) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may run long enough for another instance to become current or for a
		// pause to clear mostCurrent; in that case this one is not marked as running.
		if (mostCurrent == null || mostCurrent != this)
			return;
        processBA.setActivityPaused(false);
	}
	/** This screen has no menu. */
	public void addMenuItem(B4AMenuItem item) {
	}
	public static Class<?> getObject() {
		return settings.class;
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is still null when the pause comes before the first layout; then mostCurrent
        // and the paused flag are left as they are.
        if (_activity == null)
            return;
        processBA.setActivityPaused(true);
        mostCurrent = null;
	}
	@Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        // activityBA exists only after the first layout, so an early resume leaves the paused flag
        // untouched.
        if (activityBA != null)
            processBA.setActivityPaused(false);
	}

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("settings",mostCurrent.activityBA);
mostCurrent._activity.setTitle("Location");
return "";
}

/**
 * A field that is not a number is refused with a toast and the screen stays open.
 */
public static String  _btnsave_click() throws Exception{
// Each field must parse as a double before anything is written: "north" in the latitude field
// throws at once, shows the toast and leaves main and the file unchanged, while "-74" or "1e3" are
// accepted.
double _lat = 0;
double _lon = 0;
double _alt = 0;
try {
_lat = Double.parseDouble(mostCurrent._txtlat.getText());
_lon = Double.parseDouble(mostCurrent._txtlon.getText());
_alt = Double.parseDouble(mostCurrent._txtalt.getText());
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Latitude, longitude and altitude must be numbers",anywheresoftware.b4a.keywords.Common.False);
return "";
 };
// Reached only when all three fields parsed, so main never holds a partly updated location.
mostCurrent._main._lat = _lat;
mostCurrent._main._lon = _lon;
mostCurrent._main._alt = _alt;
mostCurrent._calc._savesettings(mostCurrent.activityBA);
// Finishing hands control back to main, whose resume reads the values written above.
mostCurrent._activity.Finish();
return "";
}

public static String  _process_globals() throws Exception{
_phone1 = new Phone();
return "";
}
}
