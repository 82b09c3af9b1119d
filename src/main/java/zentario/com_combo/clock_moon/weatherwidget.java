/*
 * Runs a home-screen weather widget as an Android service. Widget broadcasts reach the nested
 * receiver, which restarts the service with the original intent attached. handleStart unwraps that
 * intent and raises service_start, which hands it to the RemoteViewsWrapper; the wrapper then
 * raises the click, update and disabled subs below. On creation the service builds the views,
 * reads stored coordinates and asks the http service for weather, and _weathercomplete redraws
 * once task 2 reports back. All subs share static state (views, coordinates, unit and moon
 * toggles) and read the current conditions through mostCurrent._main.
 */
package zentario.com_combo.clock_moon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RemoteViewsWrapper;

public class weatherwidget extends Service{
	/**
	 * Forwards every broadcast to the service, wrapping it in an extra so handleStart can pass the
	 * original intent on rather than this wrapper intent.
	 */
	public static class weatherwidget_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent in = new Intent(context, weatherwidget.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach main, calc, settings and
     * http through it, so they must only run while the service exists.
     */
    static weatherwidget mostCurrent;
	
	private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static BA processBA;

	public static Class<?> getObject() {
		return weatherwidget.class;
	}
	@Override
	public void onCreate() {
        mostCurrent = this;
		// Only the first creation in a process builds processBA and loads the event subs; later
		// recreations reuse them, so the static fields keep their values.
		if (processBA == null) {
			processBA = new BA(this, null, null, "zentario.com_combo.clock_moon", "weatherwidget");
			main.initializeProcessGlobals();
             
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
		processBA.service = this;
		processBA.setActivityPaused(false);
        Common.Log("** Service (weatherwidget) Create **");
		processBA.raiseEvent(null, "service_create");
		
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
        handleStart(intent);
    }
   @Override
   public int onStartCommand(android.content.Intent intent, int flags, int startId) {
	   handleStart(intent);   
	   // The system will not restart the service by itself after killing it; the next widget
	   // broadcast starts it again through the receiver.
	   return android.app.Service.START_NOT_STICKY;
	}
    private void handleStart(android.content.Intent intent) {
    	Common.Log("** Service (weatherwidget) Start **");
    	// The start sub is looked up by reflection; if it declares a parameter it receives a
    	// wrapper, which stays uninitialized when the intent is null.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    			if (intent != null) {
    				if (intent.hasExtra("b4a_internal_intent"))
    				    iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
    				else
    					iw.setObject(intent);
    			}
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
        Common.Log("** Service (weatherwidget) Destroy **");
		// The destroy event is raised before service and mostCurrent are cleared, so the sub can
		// still reach them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true); 
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Remote views of the widget, replaced in _service_create; every redraw goes through this one
 * object.
 */
public static RemoteViewsWrapper _rv = null;
public static double _wlat = 0;
public static double _wlon = 0;
public static String _m = "";
/**
 * Toggled by tapping labTemp; selects Fahrenheit or Celsius units in the widget text and the dew
 * point.
 */
public static boolean _fahrenheit = false;
public static boolean _moonphase = false;
public zentario.com_combo.clock_moon.main _main = null;
public zentario.com_combo.clock_moon.calc _calc = null;
public zentario.com_combo.clock_moon.settings _settings = null;
public zentario.com_combo.clock_moon.http _http = null;
/**
 * Example: 20 °C and 50% humidity give esat about 17.53, eact about 8.77, log10 about 0.943, so
 * (0.661-0.943)*237.3/(0.943-8.161) is about 9.3 °C, shown with no fraction digits.
 */
public static String  _dewpoint() throws Exception{
double _esat = 0;
double _eact = 0;
double _dewpoint = 0;
 // Magnus-type approximation from temperature and relative humidity
_esat = Common.Power(10,(7.5*mostCurrent._main._current.tempC/(mostCurrent._main._current.tempC+237.3)+0.66077));
_eact = (mostCurrent._main._current.humid/(double)100)*_esat;
_dewpoint = ((0.66077-Common.Logarithm(_eact,10))*237.3)/(Common.Logarithm(_eact,10)-8.16077);
if (_fahrenheit) { 
_dewpoint = (_dewpoint*1.8)+32;
return Common.NumberFormat(_dewpoint,1,0)+String.valueOf(Common.Chr(176))+"F";
 }else {
return Common.NumberFormat(_dewpoint,1,0)+String.valueOf(Common.Chr(176))+"C";
 }
}
/**
 * A missing file or an unparsable or absent line throws, and all of these reach the catch.
 */
public static String  _getcoords() throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
 // cclock.ini holds latitude and longitude on its first two lines
try {
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_tr.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"cclock.ini").getObject());
_wlat = Double.parseDouble(_tr.ReadLine());
_wlon = Double.parseDouble(_tr.ReadLine());
_tr.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// The reader is built before Initialize, so it is never null here, but it is only open if the
// failure came after OpenInput.
if (_tr.IsInitialized()) { 
_tr.Close();};
 // fall back to default coordinates and let the user set them
_wlat = 10;
_wlon = 10;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._settings.getObject());
 };
return "";
}
/**
 * Switches ImageView1 between the moon phase picture and the weather icon, then rebuilds the whole
 * widget.
 */
public static String  _imageview1_click() throws Exception{
_moonphase = anywheresoftware.b4a.keywords.Common.Not(_moonphase);
_rv_requestupdate();
return "";
}
public static String  _imageview4_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,mostCurrent._main.getObject());
return "";
}
/**
 * Only starts a fetch; the widget redraws later, when the http service calls _weathercomplete.
 */
public static String  _imvapp_click() throws Exception{
_updateweather();
return "";
}
/**
 * Only visibility changes here, so the widget is pushed without rebuilding any text.
 */
public static String  _imvmore_click() throws Exception{
_rv.SetVisible(processBA,"Panel2",anywheresoftware.b4a.keywords.Common.True);
_rv.UpdateWidget(processBA);
return "";
}
public static String  _labmore_click() throws Exception{
_rv.SetVisible(processBA,"Panel2",anywheresoftware.b4a.keywords.Common.False);
_rv.UpdateWidget(processBA);
return "";
}
public static String  _labtemp_click() throws Exception{
_fahrenheit = anywheresoftware.b4a.keywords.Common.Not(_fahrenheit);
_rv_requestupdate();
return "";
}
/**
 * Resets the shared fields to their defaults.
 */
public static String  _process_globals() throws Exception{
_rv = new RemoteViewsWrapper();
_wlat = 0;
_wlon = 0;
_m = "";
_fahrenheit = anywheresoftware.b4a.keywords.Common.False;
_moonphase = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Stops this service when the widget raises its disabled event.
 */
public static String  _rv_disabled() throws Exception{
anywheresoftware.b4a.keywords.Common.StopService(processBA,"");
return "";
}
public static String  _rv_requestupdate() throws Exception{
try {
if (_moonphase) { 
mostCurrent._calc._juliandate(processBA,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
mostCurrent._calc._sunposition(processBA);
mostCurrent._calc._moonposition(processBA);
// calc leaves the moon age in _mage; flooring picks the asset, so an age of 12.7 loads
// phases_cal/12.png.
_rv.SetImage(processBA,"ImageView1",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"phases_cal/"+anywheresoftware.b4a.BA.NumberToString(anywheresoftware.b4a.keywords.Common.Floor(mostCurrent._calc._mage))+".png").getObject());
 }else {
_rv.SetImage(processBA,"ImageView1",mostCurrent._main._current.codeicon.getObject());
 };
_rv.SetImage(processBA,"imvLarge",mostCurrent._main._current.codeicon.getObject());
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_rv.SetImage(processBA,"ImageView1",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"dunno.png").getObject());
_rv.SetImage(processBA,"imvLarge",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"dunno.png").getObject());
 };
_rv.SetText(processBA,"labDesc",mostCurrent._main._current.desc);
if (_fahrenheit) { 
_rv.SetText(processBA,"labTemp",BA.NumberToString(mostCurrent._main._current.tempF)+String.valueOf(anywheresoftware.b4a.keywords.Common.Chr(176))+"F");
_rv.SetText(processBA,"labWind",BA.NumberToString(mostCurrent._main._current.wspeedM)+"mh "+mostCurrent._main._current.windPoint);
// Millimetres to inches, rounded to three decimals: 5 mm gives 0.19685, shown as 0.197in.
_rv.SetText(processBA,"labRain",BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round2(mostCurrent._main._current.precip/(double)25.4,3))+"in");
// Kilometres to whole miles: 10 km times 0.621371192 is 6.21, shown as 6mi.
_rv.SetText(processBA,"labVisib",BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(mostCurrent._main._current.visib*0.621371192))+"mi");
// _m is rebuilt from scratch on every update with spelled-out units and ends up in labMore.
_m = "Temperature: "+BA.NumberToString(mostCurrent._main._current.tempF)+String.valueOf(anywheresoftware.b4a.keywords.Common.Chr(176))+"F\n";
_m = _m+"Wind: "+BA.NumberToString(mostCurrent._main._current.wspeedM)+" mi/h "+mostCurrent._main._current.windPoint+"\n";
_m = _m+"Visibility: "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(mostCurrent._main._current.visib*0.621371192))+" mi\n";
 }else {
_rv.SetText(processBA,"labTemp",BA.NumberToString(mostCurrent._main._current.tempC)+String.valueOf(anywheresoftware.b4a.keywords.Common.Chr(176))+"C");
_rv.SetText(processBA,"labWind",BA.NumberToString(mostCurrent._main._current.wspeedK)+"kh "+mostCurrent._main._current.windPoint);
_rv.SetText(processBA,"labRain",BA.NumberToString(mostCurrent._main._current.precip)+"mm");
_rv.SetText(processBA,"labVisib",BA.NumberToString(mostCurrent._main._current.visib)+"km");
_m = "Temperature: "+BA.NumberToString(mostCurrent._main._current.tempC)+String.valueOf(anywheresoftware.b4a.keywords.Common.Chr(176))+"C\n";
_m = _m+"Wind: "+BA.NumberToString(mostCurrent._main._current.wspeedK)+" km/h "+mostCurrent._main._current.windPoint+"\n";
_m = _m+"Visibility: "+BA.NumberToString(mostCurrent._main._current.visib)+" km\n";
 };
_rv.SetText(processBA,"labHumid",BA.NumberToString(mostCurrent._main._current.humid)+"%");
_rv.SetText(processBA,"labPres",BA.NumberToString(mostCurrent._main._current.pres)+"hPa");
_rv.SetText(processBA,"labCCover",BA.NumberToString(mostCurrent._main._current.cloud)+"%");
_m = _m+"Humidity: "+BA.NumberToString(mostCurrent._main._current.humid)+"%\n";
// Recomputed each time from the current temperature and humidity, so it follows the _fahrenheit
// toggle.
_m = _m+"Dew point: "+_dewpoint()+"\n";
_m = _m+"Pressure: "+BA.NumberToString(mostCurrent._main._current.pres)+" hPa\n";
_m = _m+"Cloud cover: "+BA.NumberToString(mostCurrent._main._current.cloud)+"%\n";
_rv.SetText(processBA,"labMore",_m);
// Sends all SetImage, SetText and visibility changes to the launcher in one update.
_rv.UpdateWidget(processBA);
return "";
}
public static String  _service_create() throws Exception{
// The rv prefix is why the event subs are named rv_requestupdate and rv_disabled.
_rv = RemoteViewsWrapper.createRemoteViews(processBA,R.layout.weatherwidget_layout,"layout_widget","rv");
// Coordinates must be read before _updateweather, which builds its request from _wlat and _wlon.
_getcoords();
_updateweather();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Lets the wrapper turn the widget intent into the matching click, update or disabled event.
_rv.HandleWidgetEvents(processBA,_startingintent.getObject());
return "";
}
public static String  _updateweather() throws Exception{
 // task 2 reports back through _weathercomplete
mostCurrent._http._tasknum = 2;
// Latitude and longitude go into the query as text.
mostCurrent._http._http_url = "http://free.worldweatheronline.com/feed/weather.ashx?q="+BA.NumberToString(_wlat)+","+BA.NumberToString(_wlon)+"&format=xml&num_of_days=1&key=YOUR_API_KEY";
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._http.getObject());
return "";
}
/**
 * Only code 2, the task number set in _updateweather, redraws the widget; every other code is
 * ignored.
 */
public static String  _weathercomplete(int _returncode) throws Exception{
if (_returncode==2) { 
_rv_requestupdate();
 };
return "";
}
}
