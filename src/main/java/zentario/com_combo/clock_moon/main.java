/*
 * Runs the main screen of a clock. It draws an analog face with hour, minute and second hands, a
 * digital time label, sun and moon rise/set times with a moon-phase picture, optional weather
 * values, and a compass rose driven by the orientation sensor. Android lifecycle calls pass
 * through onCreate, a layout poll and afterFirstLayout into the BA runtime, which raises the
 * underscore-prefixed handlers by name, such as _activity_create, _activity_resume, the timer
 * ticks and the menu _click handlers. Nearly all state lives in static fields shared by these
 * handlers, and views are reached through mostCurrent, so handlers that touch views need a live
 * current instance. Timer1 redraws the clock each second, Timer2 refreshes rise/set or weather
 * data, and settings are re-read from a file on each resume.
 */
package zentario.com_combo.clock_moon;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import derez.libs.AstroPlus;
import derez.libs.Magnetics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class main extends Activity implements B4AActivity{
	/**
	 * The instance currently in front. It is set in onCreate and onResume and cleared in onPause,
	 * so static handlers that dereference it would fail while the screen is paused.
	 */
	public static main mostCurrent;
	/**
	 * Set once WaitForLayout has seen a measured layout. It is reset to false in each onCreate, so
	 * the poll starts over for every new instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event of the process has been raised. It decides
	 * whether onCreate builds processBA and is passed to activity_create as its firsttime
	 * argument.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that process-wide values are set only once per process,
     * even when the activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	private static final boolean fullScreen = false;
	private static final boolean includeTitle = false;
    /**
     * Weak handle to an instance that was paused without finishing. The next onCreate finishes it
     * if it still exists, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;

	public Common __c = null;
	public Magnetics _mdecl = null;
	public AstroPlus _ast = null;
	public Phone.PhoneSensors _sensor = null;
	public TypefaceWrapper _timefont = null;
	public TypefaceWrapper _clockfont = null;
	public PanelWrapper _panclock = null;
	public PanelWrapper _pancompass = null;
	public CanvasWrapper _canvas = null;
	public CanvasWrapper _canvasc = null;
	public CanvasWrapper.RectWrapper _drect = null;
	public CanvasWrapper.BitmapWrapper _bmpcompass = null;
	public CanvasWrapper.BitmapWrapper _bmpclock = null;
	public CanvasWrapper.BitmapWrapper _bmphour = null;
	public CanvasWrapper.BitmapWrapper _bmpminute = null;
	public CanvasWrapper.BitmapWrapper _bmpsecond = null;
	public LabelWrapper _labdigital = null;
	public LabelWrapper _labdate = null;
	public PanelWrapper _panel1 = null;
	public LabelWrapper _labmoonrise = null;
	public LabelWrapper _labmoonset = null;
	public LabelWrapper _labsunrise = null;
	public LabelWrapper _labsunset = null;
	public LabelWrapper _labmoonphase = null;
	public LabelWrapper _labcompicon = null;
	public LabelWrapper _labtimeicon = null;
	public LabelWrapper _labsunicon = null;
	public calc _calc = null;
	public settings _settings = null;
	public http _http = null;
	public weatherwidget _weatherwidget = null;
	public static String _app_title = "";
	public static String _app_ver = "";
	/**
	 * Timer1 fires every 1000 ms to redraw the clock, and Timer2 every 600000 ms (ten minutes) to
	 * refresh rise/set or weather data. Both are initialized only on the first activity_create of
	 * the process.
	 */
	public static anywheresoftware.b4a.objects.Timer _timer1 = null;
	public static anywheresoftware.b4a.objects.Timer _timer2 = null;
	public static boolean _ampm = false;
	/**
	 * Latest weather snapshot read by _httpdownloadcomplete. It is created once per process in
	 * _process_globals.
	 */
	public static main._current _current = null;
	public static float _x0 = 0f;
	public static float _y0 = 0f;
	public static float _a = 0f;
	/**
	 * _gb and _gl are latitude and longitude divided by calc._rad, _hg mirrors the altitude, and
	 * _zt is the device time-zone offset in hours, taken in activity_create.
	 */
	public static double _gb = 0;
	public static double _gl = 0;
	public static double _zt = 0;
	public static double _hg = 0;
	public static double _sv = 0;
	public static double _lat = 0;
	public static double _lon = 0;
	public static double _alt = 0;
	public static int _dd = 0;
	public static int _mm = 0;
	public static int _yy = 0;
	public static int _start_day = 0;
	public static double _curdate = 0;
	/**
	 * Milliseconds subtracted from the current time before display. Only time mode 1 makes it
	 * nonzero, as _zt times 3600000.
	 */
	public static double _utc_offset = 0;
	public static boolean _riseset = false;
	public static boolean _weather = false;
	public static boolean _fahrenheit = false;
	public static double _decl = 0;
	public static double _decl_offset = 0;
	public static boolean _add_decl = false;
	public static boolean _is_landscape = false;
	public static boolean _is_tablet = false;
	/**
	 * Size multiplier returned by _identifydevice: 0, 1 or 2.
	 */
	public static float _scalef = 0f;
	/**
	 * Display mode 0..3: 0 is local time, 1 is UTC through _utc_offset, 2 uses calc._sl and 3 uses
	 * calc._mtc. _toggletime_click cycles through them.
	 */
	public static int _time_select = 0;
	/**
	 * Hour offset printed after GMT in the date label. It equals _zt in mode 0 and becomes 0 in
	 * mode 1.
	 */
	public static double _tzone = 0;
	public static String[] _magn = null;
	public static String[] _rs_sun = null;
	public static String[] _rs_moon = null;
	/**
	 * _offset is the number of degrees added to the sensor azimuth for the current screen
	 * rotation, and _x4 holds the last heading in quarter degrees.
	 */
	public static int _offset = 0;
	public static int _x4 = 0;
	/**
	 * Asset folder prefix for the menu icons, chosen from _scalef in activity_create.
	 */
	public static String _iconf = "";
	public static float _azm = 0f;
	public static float _prevazm = 0f;
	public static String _save_time = "";
	public static String _save_date = "";
	public static boolean _needlemode = false;
	public static boolean _compass = false;
	public static float _anglehour = 0f;
	public static float _anglemin = 0f;
	public static float _anglesec = 0f;

	/**
	 * Holds one set of weather readings. _httpdownloadcomplete shows tempC or tempF and wspeedK or
	 * wspeedM, depending on _fahrenheit, plus humid, pres and windPoint.
	 */
	public static class _current{
		boolean IsInitialized;
		int tempC;
		int tempF;
		int wspeedM;
		int wspeedK;
		int windDir;
		String windPoint;
		double precip;
		int humid;
		int visib;
		int pres;
		int cloud;
		String desc;
		String icon;
		int code;
		String obstime;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper codeicon;
		/**
		 * Resets every field to zero or an empty string and creates an empty bitmap wrapper.
		 * IsInitialized becomes true only here.
		 */
		public void Initialize() {
			IsInitialized = true;
			tempC = 0;
			tempF = 0;
			wspeedM = 0;
			wspeedK = 0;
			windDir = 0;
			windPoint = "";
			precip = 0;
			humid = 0;
			visib = 0;
			pres = 0;
			cloud = 0;
			desc = "";
			icon = "";
			code = 0;
			obstime = "";
			codeicon = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		}
        @Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}

public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The first creation in a process builds processBA, registers this class's event subs and
        // records the screen density for BALayout. Later creations instead finish any earlier
        // paused instance still held in previousOne.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "zentario.com_combo.clock_moon", "main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                Common.Log("Killing previous instance (main).");
				p.finish();
			}
		}
        // Android requires the title feature to be requested before setContentView below,
        // otherwise it throws.
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Leaves the shared process BA pointing at no activity BA until afterFirstLayout sets the
        // new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// Activity setup waits until the layout has been measured, which WaitForLayout checks
		// every 5 ms.
		BA.handler.postDelayed(new WaitForLayout(), 5);

	}
	/**
	 * Re-posts itself every 5 ms while the layout width is still 0. It then fixes the layout
	 * params to the measured size and runs afterFirstLayout exactly once, because the
	 * afterFirstLayout flag makes any extra post return at once.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and its wrapper, runs the process globals once and the activity
	 * globals every time, and then raises activity_create followed by activity_resume.
	 */
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "zentario.com_combo.clock_moon", "main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        initializeProcessGlobals();		
        initializeGlobals();
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        
        Common.Log("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If activity_create finished or replaced this instance, mostCurrent no longer points here
		// and the resume event is skipped.
		if (mostCurrent == null || mostCurrent != this)
			return;
        processBA.setActivityPaused(false);
        Common.Log("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // rebuild the options menu so the items added in Activity_Create show up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

	}
	/**
	 * Collects the items added during activity_create. onCreateOptionsMenu turns them into real
	 * menu items.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        // With no items the method returns false, so Android shows no menu.
        if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
				        // It is called by reflection so the code still loads on API levels below 11.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			// Each click raises the lowercased event name plus _click. For example, SelectCompass
			// becomes selectcompass_click, which reaches _selectcompass_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 

    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
	public static Class<?> getObject() {
		return main.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whether the sub exists is looked up once and cached. A null or true result from
		// activity_keypress means the key was handled; if the handler returns false for Back, the
		// activity finishes itself.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			Boolean consumed = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (consumed == null || consumed)
				return true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Uses the same caching as onKeyDown. A false result passes the key on to default
		// handling.
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res)
				return true;
		}
		return super.onKeyUp( keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
		// Replacing the stored intent makes getIntent return the newest one.
		this.setIntent(intent);
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is still null if the activity pauses before afterFirstLayout has run, so no
        // pause event is raised in that case.
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        Common.Log("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only a paused, unfinished instance is remembered, so that a later onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the weak handle so that the next onCreate has no instance to finish.
		previousOne = null;
	}
	@Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised here, and ResumeMessage drops it if
        	// another instance has become current in between.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        
	}
	/**
	 * Holds the activity weakly so that a queued message does not keep a finished instance alive.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
			// Drops the event if this instance is no longer the current one, for example when it
			// was paused again before the message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            Common.Log("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
           
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Raises the globals event, which reaches _globals and recreates the per-activity objects.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

/**
 * Loads the layout and, on the first run only, creates the timers and copies the model file. It
 * then sizes every view from the screen shape and _scalef, loads bitmaps, fonts and the
 * orientation sensor, and computes the first declination from the stored location.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_main",mostCurrent.activityBA);
mostCurrent._activity.setTitle("Combo Clock");
// Timers and the model-file copy happen once per process; later creations reuse them.
if (_firsttime) { 
_timer1.Initialize(processBA,"Timer1",1000);
_timer2.Initialize(processBA,"Timer2",600000);
// the magnetic model file is copied to external storage for the Magnetics library
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"magnetics");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"wmmc.cof",anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"magnetics/wmmc.cof");
 };
// A result of 2 selects the mw/ icon set and leaves orientation free. A result of 1 or 0 selects
// mg/ and locks the screen to portrait.
_scalef = _identifydevice();
if (_scalef==2) { 
_iconf = "mw/";
 }else {
_iconf = "mg/";
mostCurrent._settings._phone1.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 };
mostCurrent._activity.AddMenuItem3("Toggle Compass","SelectCompass",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_iconf+"m_compass.png").getObject(),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.AddMenuItem3("Toggle Times","ToggleTime",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_iconf+"m_utc.png").getObject(),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.AddMenuItem3("Sun & Moon","ToggleRiseSet",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_iconf+"m_riseset.png").getObject(),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.AddMenuItem3("Weather","ToggleWeather",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_iconf+"m_weather.png").getObject(),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.AddMenuItem3("Declination","MagneticDeclination",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_iconf+"m_decl.png").getObject(),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.AddMenuItem3("Settings","Settings",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_iconf+"m_settings.png").getObject(),anywheresoftware.b4a.keywords.Common.True);
// portrait layout
if (mostCurrent._activity.getWidth()<mostCurrent._activity.getHeight()) { 
// The square clock panel spans the width minus 10 dip and is centered. For example, 720 px wide at
// density 2 gives a 700 px panel with 10 px on each side.
mostCurrent._panclock.setWidth((int) (mostCurrent._activity.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent(10)));
mostCurrent._panclock.setHeight(mostCurrent._panclock.getWidth());
mostCurrent._panclock.setLeft((int) (((double)(mostCurrent._activity.getWidth()-mostCurrent._panclock.getWidth())/(double)2)));
mostCurrent._panclock.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent(10));
mostCurrent._labdigital.setTextSize(36*_scalef);
mostCurrent._labdate.setTextSize(16*_scalef);
mostCurrent._labmoonphase.setWidth((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(32)*_scalef));
mostCurrent._labmoonphase.setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(32)*_scalef));
mostCurrent._labcompicon.setWidth((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(32)*_scalef));
mostCurrent._labcompicon.setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(32)*_scalef));
mostCurrent._labtimeicon.setWidth((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(32)*_scalef));
mostCurrent._labtimeicon.setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(32)*_scalef));
mostCurrent._labsunrise.setTextSize(18*_scalef);
mostCurrent._labsunset.setTextSize(18*_scalef);
mostCurrent._labmoonrise.setTextSize(18*_scalef);
mostCurrent._labmoonset.setTextSize(18*_scalef);
// These 45 dip sizes replace the 32 dip moon-phase size set above, so the later values are the
// ones that hold.
mostCurrent._labmoonphase.setWidth((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(45)*_scalef));
mostCurrent._labmoonphase.setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(45)*_scalef));
mostCurrent._labsunicon.setWidth((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(40)*_scalef));
mostCurrent._labsunicon.setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(40)*_scalef));
 }else {
// In landscape the square clock panel takes 46% of the width. For example, 1280 px gives 588 px,
// centered at left 346.
mostCurrent._panclock.setWidth((int) (mostCurrent._activity.getWidth()*0.46));
mostCurrent._panclock.setHeight(mostCurrent._panclock.getWidth());
mostCurrent._panclock.setLeft((int) (((double)(mostCurrent._activity.getWidth()-mostCurrent._panclock.getWidth())/(double)2)));
mostCurrent._panclock.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent(5));
mostCurrent._labsunrise.setTextSize((float) (24*_scalef*0.7));
mostCurrent._labsunset.setTextSize((float) (24*_scalef*0.7));
mostCurrent._labmoonrise.setTextSize((float) (24*_scalef*0.7));
mostCurrent._labmoonset.setTextSize((float) (24*_scalef*0.7));
mostCurrent._labmoonphase.setWidth(anywheresoftware.b4a.keywords.Common.DipToCurrent(64));
mostCurrent._labmoonphase.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent(64));
 };
if (anywheresoftware.b4a.keywords.Common.Density!=1) { 
mostCurrent._labmoonphase.setTextSize(14);
 };
// The compass panel gets the clock panel's size at position 0,0.
mostCurrent._pancompass.SetLayout(0,0,mostCurrent._panclock.getWidth(),mostCurrent._panclock.getHeight());
mostCurrent._panel1.setWidth(mostCurrent._activity.getWidth());
// Panel1 is pinned 10 dip above the bottom edge, using the height it already has from the layout
// file.
mostCurrent._panel1.setTop((int) (mostCurrent._activity.getHeight()-mostCurrent._panel1.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent(10)));
mostCurrent._labdigital.setWidth(mostCurrent._panel1.getWidth());
mostCurrent._labdate.setWidth(mostCurrent._panel1.getWidth());
// label positions are given in 800x800 clock face coordinates
mostCurrent._labsunrise.setLeft((int) (mostCurrent._panclock.getWidth()*290/(double)800-mostCurrent._labsunrise.getWidth()/(double)2));
mostCurrent._labsunrise.setTop((int) (mostCurrent._panclock.getHeight()*265/(double)800-mostCurrent._labsunrise.getHeight()/(double)2));
// Subtracting half the label size centers each label on its face point. For example, a 600 px face
// and a 100 px wide label give a sunset left of 600*510/800 - 50 = 332.
mostCurrent._labsunset.setLeft((int) (mostCurrent._panclock.getWidth()*510/(double)800-mostCurrent._labsunset.getWidth()/(double)2));
mostCurrent._labsunset.setTop((int) (mostCurrent._panclock.getHeight()*265/(double)800-mostCurrent._labsunset.getHeight()/(double)2));
mostCurrent._labmoonrise.setLeft((int) (mostCurrent._panclock.getWidth()*290/(double)800-mostCurrent._labmoonrise.getWidth()/(double)2));
mostCurrent._labmoonrise.setTop((int) (mostCurrent._panclock.getHeight()*560/(double)800-mostCurrent._labmoonrise.getHeight()/(double)2));
mostCurrent._labmoonset.setLeft((int) (mostCurrent._panclock.getWidth()*510/(double)800-mostCurrent._labmoonset.getWidth()/(double)2));
mostCurrent._labmoonset.setTop((int) (mostCurrent._panclock.getHeight()*560/(double)800-mostCurrent._labmoonset.getHeight()/(double)2));
mostCurrent._labmoonphase.setLeft((int) (mostCurrent._panclock.getWidth()*399/(double)800-mostCurrent._labmoonphase.getWidth()/(double)2));
mostCurrent._labmoonphase.setTop((int) (mostCurrent._panclock.getHeight()*557/(double)800-mostCurrent._labmoonphase.getHeight()/(double)2));
mostCurrent._labsunicon.setLeft((int) (mostCurrent._panclock.getWidth()*399/(double)800-mostCurrent._labsunicon.getWidth()/(double)2));
mostCurrent._labsunicon.setTop((int) (mostCurrent._panclock.getHeight()*260/(double)800-mostCurrent._labsunicon.getHeight()/(double)2));
mostCurrent._labcompicon.setLeft((int) (mostCurrent._panclock.getWidth()*220/(double)800-mostCurrent._labcompicon.getWidth()/(double)2));
mostCurrent._labcompicon.setTop((int) (mostCurrent._panclock.getHeight()*400/(double)800-mostCurrent._labcompicon.getHeight()/(double)2));
mostCurrent._labtimeicon.setLeft((int) (mostCurrent._panclock.getWidth()*585/(double)800-mostCurrent._labtimeicon.getWidth()/(double)2));
mostCurrent._labtimeicon.setTop((int) (mostCurrent._panclock.getHeight()*400/(double)800-mostCurrent._labtimeicon.getHeight()/(double)2));
// The compass, face and hand bitmaps are all drawn into _drect, which spans the whole clock panel,
// so each picture is scaled to the panel size.
mostCurrent._bmpcompass.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"compass_circle.png");
mostCurrent._bmpclock.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"clockface.png");
mostCurrent._bmphour.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"hour.png");
mostCurrent._bmpminute.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"minute.png");
mostCurrent._bmpsecond.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"second.png");
mostCurrent._drect.Initialize(0,0,mostCurrent._panclock.getWidth(),mostCurrent._panclock.getHeight());
mostCurrent._panclock.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._canvas.Initialize(mostCurrent._panclock.getObject());
mostCurrent._canvasc.Initialize(mostCurrent._pancompass.getObject());
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy/MM/dd");
// _zt is the offset for the current instant and is assigned a real value only here, so a
// daylight-saving change is picked up only when activity_create runs again.
_zt = anywheresoftware.b4a.keywords.Common.DateTime.GetTimeZoneOffsetAt(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_tzone = _zt;
// This is the date format DateTime.Date uses for the date label in _drawclocks.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("EEE, dd MMMM yyyy");
mostCurrent._timefont.setObject(anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("euro.ttf"));
mostCurrent._clockfont.setObject(anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("digital-7.ttf"));
mostCurrent._labdigital.setTypeface(mostCurrent._timefont.getObject());
mostCurrent._labsunrise.setTypeface(mostCurrent._clockfont.getObject());
mostCurrent._labsunset.setTypeface(mostCurrent._clockfont.getObject());
mostCurrent._labmoonrise.setTypeface(mostCurrent._clockfont.getObject());
mostCurrent._labmoonset.setTypeface(mostCurrent._clockfont.getObject());
// The orientation sensor is only prepared here; _selectcompass_click starts and stops listening.
mostCurrent._sensor.Initialize(mostCurrent._sensor.TYPE_ORIENTATION);
mostCurrent._mdecl.Initialize();
// altitude is passed in kilometres
_magn = mostCurrent._mdecl.MagneticData(_lat,_lon,_alt/(double)1000);
// Element 0 of the MagneticData result is parsed as the declination, which
// _magneticdeclination_click shows with a degree sign.
_decl = Double.parseDouble(_magn[0]);
// _x0 and _y0 record the center of the compass panel.
_x0 = (float) (mostCurrent._pancompass.getWidth()/(double)2);
_y0 = (float) (mostCurrent._pancompass.getHeight()/(double)2);
return "";
}

/**
 * Back shows a three-button dialog and is always reported as handled, so onKeyDown never finishes
 * the activity on its own for Back. Other keys return false and get default handling.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
boolean _handled = false;
int _response = 0;
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
// The third button, Cancel, gives the negative response, which no branch below handles, so it only
// closes the dialog.
_response = anywheresoftware.b4a.keywords.Common.Msgbox2("Exit Application?\n\nPress [Quit] to completely terminate the application and free memory. Press [Home] to have Android handle the application.","Combo Clock","Quit","Home","Cancel",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon.png").getObject(),mostCurrent.activityBA);
// "Quit"
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._calc._savesettings(mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
// "Home"
if (_response==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
mostCurrent._calc._savesettings(mostCurrent.activityBA);
mostCurrent._activity.Finish();
 };
_handled = anywheresoftware.b4a.keywords.Common.True;
 };
return _handled;
}

/**
 * Settings are saved on every pause. Timer1 is stopped only when the user closes the screen, and
 * an active compass is switched off through its toggle, which also stops the sensor.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._calc._savesettings(mostCurrent.activityBA);
if (_userclosed) { 
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
if (_compass) { 
_selectcompass_click();};
return "";
}

public static String  _activity_resume() throws Exception{
// Called for its side effect of updating _is_landscape and _is_tablet; the returned scale is
// discarded.
_identifydevice();
// compass offset for the current screen rotation
switch (BA.switchObjectToInt(_getorientation(),0,1,2,3)) {
case 0: {
_offset = 0;
break; }
case 1: {
_offset = 90;
break; }
case 2: {
_offset = -180;
break; }
case 3: {
_offset = -90;
break; }
}
;
// Settings are re-read from the file on every resume, before the timers fire below.
_getlastsettings();
// Recording today's day here means the first Timer1 tick sees no day change; the first rise/set
// data comes from the immediate Timer2 tick instead.
_start_day = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// Draws the compass rose unrotated so the panel is not blank before any sensor event arrives.
mostCurrent._canvasc.DrawBitmap(mostCurrent._bmpcompass.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject());
_timer2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Each tick method is also called directly, so the display updates at once instead of after the
// first interval.
_timer2_tick();
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_timer1_tick();
return "";
}

/**
 * For example, -30 gives -30 - 360*(-1) = 330, and 725 gives 5.
 */
public static double  _ang(double _d) throws Exception{
// normalizes an angle to 0..360
return _d-360*anywheresoftware.b4a.keywords.Common.Floor(_d/(double)360);
}

/**
 * Marks the request as task 1, the value whose completion case fills the weather labels in
 * _httpdownloadcomplete. It builds the query from the stored latitude and longitude and starts the
 * http service; the reply is not handled here.
 */
public static String  _downloadweather() throws Exception{
mostCurrent._http._tasknum = 1;
mostCurrent._http._http_url = "http://free.worldweatheronline.com/feed/weather.ashx?q="+BA.NumberToString(_lat)+","+BA.NumberToString(_lon)+"&format=xml&num_of_days=1&key=YOUR_API_KEY";
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,mostCurrent._http.getObject());
return "";
}

public static String  _drawclocks(long _tnow) throws Exception{
// switchObjectToInt returns the position of _time_select among 2 and 3, so case 0 is mode 2, case
// 1 is mode 3, and modes 0 and 1 fall to default.
switch (BA.switchObjectToInt(_time_select,2,3)) {
case 0: {
// time_select = 2
mostCurrent._calc._juliandate(mostCurrent.activityBA,_tnow);
// The hour value becomes milliseconds shifted back by the zone offset, because DateTime reads
// hours in the local zone. For example, 5.5 h with _zt 2 gives 19800000 - 7200000 = 12600000,
// which reads back as 05:30.
_getangles((long) (mostCurrent._calc._sl*mostCurrent._calc._rad/(double)15*3600000-_zt*3600000));
mostCurrent._labdigital.setText(mostCurrent._calc._hours2hhmmss(mostCurrent.activityBA,mostCurrent._calc._sl*mostCurrent._calc._rad/(double)15));
// The date label shows calc._getconst for the whole-hour part of the same value.
mostCurrent._labdate.setText(mostCurrent._calc._getconst(mostCurrent.activityBA,(int) (anywheresoftware.b4a.keywords.Common.Floor(mostCurrent._calc._sl*mostCurrent._calc._rad/(double)15))));
break; }
case 1: {
// time_select = 3: Mars time
mostCurrent._calc._juliandate(mostCurrent.activityBA,_tnow);
_getangles((long) (mostCurrent._calc._mtc*3600000-_zt*3600000));
mostCurrent._labdigital.setText(mostCurrent._calc._hours2hhmmss(mostCurrent.activityBA,mostCurrent._calc._mtc));
mostCurrent._labdate.setText("Mars Airy Mean Time");
break; }
default: {
_getangles(_tnow);
mostCurrent._labdigital.setText(anywheresoftware.b4a.keywords.Common.DateTime.Time(_tnow));
break; }
}
;
// The face is painted first and the minute, hour and second hands follow, so each later hand is
// drawn over the earlier ones.
mostCurrent._canvas.DrawBitmap(mostCurrent._bmpclock.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject());
mostCurrent._canvas.DrawBitmapRotated(mostCurrent._bmpminute.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject(),_anglemin);
mostCurrent._canvas.DrawBitmapRotated(mostCurrent._bmphour.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject(),_anglehour);
mostCurrent._canvas.DrawBitmapRotated(mostCurrent._bmpsecond.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject(),_anglesec);
mostCurrent._panclock.Invalidate();
// Only local and UTC modes get this date line; modes 2 and 3 keep the text set in the switch.
if (_time_select<=1) { 
// temporarily switch the time format to show only the AM/PM marker
mostCurrent._save_time = anywheresoftware.b4a.keywords.Common.DateTime.getTimeFormat();
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("a");
// The GMT offset shown is _tzone truncated to whole hours by the int cast, so 5.5 prints as +5.
// The day number is the day of the year of the real current time, not of the shifted one.
mostCurrent._labdate.setText(anywheresoftware.b4a.keywords.Common.DateTime.Time(_tnow)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Date(_tnow)+" GMT "+_signzt((int) (_tzone))+"H"+"\n"+"Julian day "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(mostCurrent._save_time);
 };
return "";
}

/**
 * Angles are in degrees for rotating the hand bitmaps. The hour hand moves 30 per hour plus 0.5
 * per minute, so 14:20 gives 14*30+10 = 430, the same as 70; the minute and second hands move 6
 * per unit and jump in whole steps.
 */
public static String  _getangles(long _tnow) throws Exception{
_anglehour = (float) (anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_tnow)*30+anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_tnow)*0.5);
_anglemin = anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_tnow)*6;
_anglesec = anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_tnow)*6;
return "";
}

/**
 * Lines are read in a fixed order: latitude, longitude, altitude, the declination flag, _ampm,
 * _riseset, _weather and _fahrenheit.
 */
public static String  _getlastsettings() throws Exception{
File.TextReaderWrapper _t1 = null;
try {
_t1 = new File.TextReaderWrapper();
_t1.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"cclock.ini").getObject());
_lat = Double.parseDouble(_t1.ReadLine());
_gb = _lat/calc._rad;
_lon = Double.parseDouble(_t1.ReadLine());
_gl = _lon/calc._rad;
_alt = Double.parseDouble(_t1.ReadLine());
_hg = _alt;
_add_decl = BA.ObjectToBoolean(_t1.ReadLine());
_add_decl = anywheresoftware.b4a.keywords.Common.True;
// inverted here because labdigital_Click toggles it back
_ampm = BA.ObjectToBoolean(_t1.ReadLine());
_ampm = anywheresoftware.b4a.keywords.Common.Not(_ampm);
_labdigital_click();
_riseset = BA.ObjectToBoolean(_t1.ReadLine());
_weather = BA.ObjectToBoolean(_t1.ReadLine());
_fahrenheit = BA.ObjectToBoolean(_t1.ReadLine());
_t1.Close();
 } 
       catch (Exception e) {
			// Any failure, such as a missing file or an unparsable line, falls back to latitude
			// 10, longitude 10 and altitude 50, with every flag off except declination, and opens
			// the settings screen.
			processBA.setLastException(e);
if (_t1.IsInitialized()) { 
_t1.Close();};
// defaults when no settings file can be read
_lat = 10;
_lon = 10;
_alt = 50;
_add_decl = anywheresoftware.b4a.keywords.Common.True;
_ampm = anywheresoftware.b4a.keywords.Common.False;
_riseset = anywheresoftware.b4a.keywords.Common.False;
_weather = anywheresoftware.b4a.keywords.Common.False;
_fahrenheit = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._settings.getObject());
 };
return "";
}

public static int  _getorientation() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
// display rotation via WindowManager.getDefaultDisplay().getRotation()
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = _r.GetContext(processBA);
_r.Target = _r.RunMethod2("getSystemService","window","java.lang.String");
_r.Target = _r.RunMethod("getDefaultDisplay");
_r.Target = _r.RunMethod("getRotation");
// The value is 0..3, meaning display rotations of 0, 90, 180 and 270 degrees.
return (int) (BA.ObjectToNumber(_r.Target));
}

/**
 * Fills the four rise/set labels from AstroPlus for today's date, location and zone hours, with
 * index 0 as rise and index 1 as set. It then updates calc's Julian date and sun and moon
 * positions to get the moon age _mage.
 */
public static String  _getriseset() throws Exception{
_dd = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_mm = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_yy = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_rs_sun = mostCurrent._ast.Sun(_dd,_mm,_yy,_lat,_lon,_zt);
mostCurrent._labsunrise.setText(_rs_sun[0]);
mostCurrent._labsunset.setText(_rs_sun[1]);
mostCurrent._labsunicon.SetBackgroundImage(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"sun-icon.png").getObject());
_rs_moon = mostCurrent._ast.Moon(_dd,_mm,_yy,_lat,_lon,_zt);
mostCurrent._labmoonrise.setText(_rs_moon[0]);
mostCurrent._labmoonset.setText(_rs_moon[1]);
mostCurrent._calc._juliandate(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
mostCurrent._calc._sunposition(mostCurrent.activityBA);
mostCurrent._calc._moonposition(mostCurrent.activityBA);
// moon phase picture is chosen by the whole-day moon age
mostCurrent._labmoonphase.SetBackgroundImage(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"phases_cal/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Floor(mostCurrent._calc._mage))+".png").getObject());
// For example, an age of 14.73 selects picture 14 and shows 14.7 as text.
mostCurrent._labmoonphase.setText(anywheresoftware.b4a.keywords.Common.Round2(mostCurrent._calc._mage,1));
return "";
}

/**
 * Runs the process-level globals of this class and of calc, settings, http and weatherwidget once.
 * Any exception is rethrown unchecked and propagates out of afterFirstLayout.
 */
public static void initializeProcessGlobals() {
    
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        _process_globals();
		        calc._process_globals();
		        settings._process_globals();
		        http._process_globals();
		        weatherwidget._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
/**
 * True when either this screen or the settings screen has a current instance.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (settings.mostCurrent != null);
return vis;}

/**
 * Creates views, bitmaps, canvases, fonts and helper objects afresh for each new activity
 * instance. It also resets the time mode, compass flags and hand angles to zero, so each
 * recreation starts in local time.
 */
public static String  _globals() throws Exception{
_time_select = 0;
_tzone = 0;
mostCurrent._mdecl = new Magnetics();
_magn = new String[4];
Arrays.fill(_magn,"");
_rs_sun = new String[2];
Arrays.fill(_rs_sun,"");
_rs_moon = new String[2];
Arrays.fill(_rs_moon,"");
mostCurrent._ast = new AstroPlus();
mostCurrent._sensor = new Phone.PhoneSensors();
mostCurrent._timefont = new TypefaceWrapper();
mostCurrent._clockfont = new TypefaceWrapper();
_offset = 0;
_x4 = 0;
mostCurrent._iconf = "";
_azm = 0f;
_prevazm = 0f;
mostCurrent._save_time = "";
mostCurrent._save_date = "";
mostCurrent._panclock = new PanelWrapper();
mostCurrent._pancompass = new PanelWrapper();
mostCurrent._canvas = new CanvasWrapper();
mostCurrent._canvasc = new CanvasWrapper();
mostCurrent._drect = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_needlemode = anywheresoftware.b4a.keywords.Common.False;
_compass = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._bmpcompass = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._bmpclock = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._bmphour = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._bmpminute = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._bmpsecond = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_anglehour = 0f;
_anglemin = 0f;
_anglesec = 0f;
mostCurrent._labdigital = new LabelWrapper();
mostCurrent._labdate = new LabelWrapper();
mostCurrent._panel1 = new PanelWrapper();
mostCurrent._labmoonrise = new LabelWrapper();
mostCurrent._labmoonset = new LabelWrapper();
mostCurrent._labsunrise = new LabelWrapper();
mostCurrent._labsunset = new LabelWrapper();
mostCurrent._labmoonphase = new LabelWrapper();
mostCurrent._labcompicon = new LabelWrapper();
mostCurrent._labtimeicon = new LabelWrapper();
mostCurrent._labsunicon = new LabelWrapper();
return "";
}

/**
 * For example, 25 gives 1 and -1 gives 23.
 */
public static double  _hrs(double _f) throws Exception{
// normalizes hours to 0..24
return _f-24*anywheresoftware.b4a.keywords.Common.Floor(_f/(double)24);
}

public static String  _httpdownloadcomplete(int _taskcomplete) throws Exception{
// switchObjectToInt gives 0 for task 1 and 1 for task -1. Task 1 writes the weather reading into
// the rise/set labels, task -1 blanks them, and any other value leaves them as they are; in every
// case the sun icon and moon phase are cleared.
switch (BA.switchObjectToInt(_taskcomplete,1,-1)) {
case 0: {
// Temperature goes in the sunrise label, humidity in sunset, pressure in moonrise, and wind speed
// with its direction in moonset.
if (_fahrenheit) { 
mostCurrent._labsunrise.setText(BA.NumberToString(_current.tempF)+"F");
mostCurrent._labmoonset.setText(BA.NumberToString(_current.wspeedM)+"<"+_current.windPoint);
 }else {
mostCurrent._labsunrise.setText(BA.NumberToString(_current.tempC)+"C");
mostCurrent._labmoonset.setText(BA.NumberToString(_current.wspeedK)+"<"+_current.windPoint);
 };
mostCurrent._labsunset.setText(BA.NumberToString(_current.humid)+"%");
mostCurrent._labmoonrise.setText(_current.pres);
 break; }
case 1: {
mostCurrent._labsunrise.setText("");
mostCurrent._labsunset.setText("");
mostCurrent._labmoonrise.setText("");
mostCurrent._labmoonset.setText("");
 break; }
}
;
mostCurrent._labsunicon.setBackground((Drawable)(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._labmoonphase.setBackground((Drawable)(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._labmoonphase.setText("");
return "";
}

/**
 * Returns 1 for a density-1 screen 480 wide in landscape or 320 wide in portrait, and 1 for any
 * density above 1. It returns 2 for density 1 with an approximate size above 5.5, also setting
 * _is_tablet, and 0 in every other case.
 */
public static float  _identifydevice() throws Exception{
anywheresoftware.b4a.keywords.LayoutValues _layouts = null;
// picks the scale factor used for text and icon sizes
_layouts = anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA);
if (mostCurrent._activity.getWidth()>mostCurrent._activity.getHeight()) { 
_is_landscape = anywheresoftware.b4a.keywords.Common.True;
if (anywheresoftware.b4a.keywords.Common.Density==1 && _layouts.Width==480) { 
return 1;};
 }else {
_is_landscape = anywheresoftware.b4a.keywords.Common.False;
if (anywheresoftware.b4a.keywords.Common.Density==1 && _layouts.Width==320) { 
return 1;};
 };
if (anywheresoftware.b4a.keywords.Common.Density>1) { 
 }else 
if (anywheresoftware.b4a.keywords.Common.Density==1 && _layouts.getApproximateScreenSize()>5.5) { 
_is_tablet = anywheresoftware.b4a.keywords.Common.True;
return 2;
 }else {
return 0;
 };
return 1;
}

public static String  _imgclocktime_click() throws Exception{
return "";
}

/**
 * The compass icon is visible only while the compass is on, so a tap always turns it off.
 */
public static String  _labcompicon_click() throws Exception{
_selectcompass_click();
return "";
}

public static String  _labdigital_click() throws Exception{
// switch between 12 and 24 hour display for local and UTC time
if (_time_select<=1) { 
_ampm = anywheresoftware.b4a.keywords.Common.Not(_ampm);
if (_ampm) { 
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("hh:mm:ss");
 }else {
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
 };
// Redraws at once so the new format shows without waiting for Timer1.
_timer1_tick();
 };
return "";
}

/**
 * Hides only the moon labels and clears _riseset; the sun labels stay as they are.
 */
public static String  _labmoonphase_click() throws Exception{
_riseset = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._labmoonrise.setVisible(_riseset);
mostCurrent._labmoonset.setVisible(_riseset);
mostCurrent._labmoonphase.setVisible(_riseset);
return "";
}

/**
 * Hides only the sun labels and icon; the moon labels stay as they are.
 */
public static String  _labsunicon_click() throws Exception{
_riseset = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._labsunrise.setVisible(_riseset);
mostCurrent._labsunset.setVisible(_riseset);
mostCurrent._labsunicon.setVisible(_riseset);
return "";
}

/**
 * Redisplays the last weather reading in the other unit without downloading; going through the
 * task-1 case also clears the sun icon and moon phase.
 */
public static String  _labsunrise_click() throws Exception{
_fahrenheit = anywheresoftware.b4a.keywords.Common.Not(_fahrenheit);
_httpdownloadcomplete(1);
return "";
}

public static String  _labtimeicon_click() throws Exception{
_toggletime_click();
return "";
}

/**
 * The declination is recomputed from the current location each time, with altitude in kilometres.
 * The toggle decides whether it is added to compass headings through _decl.
 */
public static String  _magneticdeclination_click() throws Exception{
mostCurrent._mdecl.Initialize();
_magn = mostCurrent._mdecl.MagneticData(_lat,_lon,_alt/(double)1000);
_add_decl = anywheresoftware.b4a.keywords.Common.Not(_add_decl);
if (_add_decl) { 
_decl = Double.parseDouble(_magn[0]);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Magnetic declination "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(_decl,2))+String.valueOf(anywheresoftware.b4a.keywords.Common.Chr(176)),anywheresoftware.b4a.keywords.Common.False);
 }else {
_decl = 0;
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Magnetic declination OFF",anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}

/**
 * Sets process-wide defaults, run once per process from initializeProcessGlobals. The timers and
 * weather snapshot created here survive activity recreation, and declination starts enabled.
 */
public static String  _process_globals() throws Exception{
_app_title = "Combo Clock";
_app_ver = "Ver 1.02";
_timer1 = new anywheresoftware.b4a.objects.Timer();
_timer2 = new anywheresoftware.b4a.objects.Timer();
_ampm = anywheresoftware.b4a.keywords.Common.False;
_current = new main._current();
_x0 = 0f;
_y0 = 0f;
_a = 0f;
_gb = 0;
_gl = 0;
_zt = 0;
_hg = 0;
_sv = 0;
_lat = 0;
_lon = 0;
_alt = 0;
_dd = 0;
_mm = 0;
_yy = 0;
_start_day = 0;
_curdate = 0;
_utc_offset = 0;
_riseset = false;
_weather = false;
_fahrenheit = false;
_decl = 0;
_decl_offset = 0;
_add_decl = anywheresoftware.b4a.keywords.Common.True;
_is_landscape = false;
_is_tablet = false;
_scalef = 0f;
return "";
}

/**
 * Turning the compass on starts orientation events raised as Sensor_SensorChanged. Turning it off
 * stops them, zeroes the heading and redraws the rose unrotated.
 */
public static String  _selectcompass_click() throws Exception{
_compass = anywheresoftware.b4a.keywords.Common.Not(_compass);
if (_compass) { 
mostCurrent._sensor.StartListening(processBA,"Sensor");
 }else {
_azm = 0f;
mostCurrent._sensor.StopListening(processBA);
mostCurrent._canvasc.DrawBitmap(mostCurrent._bmpcompass.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject());
 };
mostCurrent._labcompicon.setVisible(_compass);
return "";
}

/**
 * The heading is the raw azimuth plus the rotation offset and the declination, folded into 0..360
 * by _ang. The rose bitmap is then drawn rotated by 360 minus that heading.
 */
public static String  _sensor_sensorchanged(float[] _values) throws Exception{
_azm = (float) (_ang(_values[0]+_offset+_decl));
// heading in quarter degrees
_x4 = (int) ((_azm*4+2880)%2880-1440);
// For example, a heading of 90.3 gives (361.2+2880)%2880-1440 = -1078.8, cast to -1078. _azm
// becomes -269.5, and the rose is rotated by 629.5, the same as 269.5.
if (_azm!=_x4/(double)4) { 
_azm = (float) (_x4/(double)4);
mostCurrent._canvasc.DrawBitmapRotated(mostCurrent._bmpcompass.getObject(),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent._drect.getObject(),360-_azm);
mostCurrent._pancompass.Invalidate();
 };
return "";
}

public static String  _settings_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._settings.getObject());
return "";
}

/**
 * Puts a plus sign before zero and positive offsets: 0 gives +0, 3 gives +3 and -5 gives -5.
 */
public static String  _signzt(int _f) throws Exception{
if ((_f>=0)) { 
return "+"+BA.NumberToString(_f);
 }else {
return BA.NumberToString(_f);
 }
}

public static String  _timer1_tick() throws Exception{
// Time is shifted by _utc_offset before drawing, so in UTC mode the local-time formatter shows
// UTC.
_drawclocks((long) (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_utc_offset));
// refresh rise/set data once the day changes
int _day = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth((long) (anywheresoftware.b4a.keywords.Common.DateTime.getNow()-_utc_offset));
if (_day!=_start_day) { 
_start_day = _day;
// the rise/set labels show weather while weather mode is on
if (!_weather) { 
_getriseset();};
 };
return "";
}

/**
 * Every ten minutes, weather mode starts a new download; otherwise the rise/set and moon data are
 * recomputed.
 */
public static String  _timer2_tick() throws Exception{
if (_weather) { 
_downloadweather();
 }else {
_getriseset();
 };
return "";
}

/**
 * Switches the shared labels back from weather to rise/set and shows all six. Turning _weather off
 * also lets Timer1 refresh them at the next day change.
 */
public static String  _toggleriseset_click() throws Exception{
_riseset = anywheresoftware.b4a.keywords.Common.True;
_weather = anywheresoftware.b4a.keywords.Common.False;
_getriseset();
mostCurrent._labsunrise.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labsunset.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labmoonrise.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labmoonset.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labsunicon.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labmoonphase.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}

public static String  _toggletime_click() throws Exception{
// cycle through the four time modes
_time_select = (_time_select+1)%4;
// Mode 0 shows local time with _tzone equal to _zt. Mode 1 shifts by the zone offset to show UTC
// and sets _tzone to 0, while modes 2 and 3 clear the shift and leave _tzone unchanged.
switch (BA.switchObjectToInt(_time_select,0,1,2,3)) {
case 0: {
_utc_offset = 0;
_tzone = _zt;
break; }
case 1: {
_utc_offset = _zt*3600000;
_tzone = 0;
break; }
case 2: {
_utc_offset = 0;
break; }
case 3: {
_utc_offset = 0;
break; }
}
;
// The mode icon is the asset named by the mode number, 0.png to 3.png.
mostCurrent._labtimeicon.SetBackgroundImage(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.NumberToString(_time_select)+".png").getObject());
// Redraws at once so the new mode shows without waiting for Timer1.
_timer1_tick();
return "";
}

/**
 * Switches the shared labels to weather, starts a download at once and shows all six labels. The
 * values appear only when _httpdownloadcomplete runs.
 */
public static String  _toggleweather_click() throws Exception{
_weather = anywheresoftware.b4a.keywords.Common.True;
_riseset = anywheresoftware.b4a.keywords.Common.False;
_downloadweather();
mostCurrent._labsunrise.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labsunset.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labsunicon.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labmoonset.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labmoonrise.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._labmoonphase.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
