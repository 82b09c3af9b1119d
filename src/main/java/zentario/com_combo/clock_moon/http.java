/*
 * Runs an Android service that downloads weather XML over HTTP and fills the main module's
 * current-conditions record. A caller sets _http_url and _tasknum, then starts the service
 * directly or through http_BR, which wraps the broadcast intent. handleStart raises service_start,
 * which sends a GET tagged with _tasknum; the client answers through _hc_responsesuccess or
 * _hc_responseerror. For task ids 1 and 2 the body goes through the SAX parser, whose
 * _parser_endelement writes into mostCurrent._main._current before main or weatherwidget is
 * notified. The handlers reach other modules through mostCurrent, which onCreate sets and
 * onDestroy clears.
 */
package zentario.com_combo.clock_moon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;

public class http extends Service {
    /**
     * Live service instance that the static event handlers use to reach main and weatherwidget; it
     * is null before onCreate and after onDestroy.
     */
    static http mostCurrent;
    public static BA processBA;
    public static CanvasWrapper.BitmapWrapper _bmpdownload = null;
    public static HttpClientWrapper _hc = null;
    public static SaxParser _parser = null;
    public static String _http_url = "";
    /**
     * Task id passed to Execute and echoed back in the response callbacks; 1 routes the result to
     * main, 2 to weatherwidget, and any other value is ignored on success.
     */
    public static int _tasknum = 0;
    private ServiceHelper _service;
    public Common __c = null;
    public main _main = null;
    public calc _calc = null;
    public settings _settings = null;
    public weatherwidget _weatherwidget = null;

    public static Class<?> getObject() {
        return http.class;
    }

    @Override
    public void onCreate() {
        // Set first, because service_create, raised below, reads mostCurrent._main.
        mostCurrent = this;
        // processBA is static, so it is built once per process; a later create of the service
        // reuses it and only rebinds the service below.
        if (processBA == null) {
            processBA = new BA(this, null, null, "zentario.com_combo.clock_moon", "http");
            main.initializeProcessGlobals();
            // Registers this class's underscore-prefixed subs so that raiseEvent can find them by
            // lower-case event name, such as "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        Common.Log("** Service (http) Create **");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleStart(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent);
        // START_NOT_STICKY: if the system kills the process, the service is not restarted until
        // someone starts it again.
        return Service.START_NOT_STICKY;
    }

    private void handleStart(Intent intent) {
        Common.Log("** Service (http) Start **");
        // The start sub may be declared with or without an intent parameter, so its arity decides
        // which raiseEvent form is used.
        Method startSub = processBA.htSubs.get("service_start");
        if (startSub != null) {
            if (startSub.getParameterTypes().length > 0) {
                // Unwrap the intent forwarded by http_BR, if any
                IntentWrapper startIntent = new IntentWrapper();
                if (intent != null) {
                    // http_BR stores the original broadcast under this extra. A direct start has
                    // no such extra and is passed on as it is, and a null intent leaves
                    // startIntent empty.
                    if (intent.hasExtra("b4a_internal_intent")) {
                        startIntent.setObject((Intent) intent.getParcelableExtra("b4a_internal_intent"));
                    } else {
                        startIntent.setObject(intent);
                    }
                }
                processBA.raiseEvent(null, "service_start", startIntent);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Common.Log("** Service (http) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

    public static String _hc_responseerror(HttpClientWrapper.HttpResponeWrapper response, String reason, int statusCode, int taskId)
            throws Exception {
        // A status of -1 gets a fixed message; otherwise the client's reason text is shown.
        Common.ToastMessageShow(statusCode == -1 ? "Connection to weather lost" : reason, false);
        if (response != null) {
            response.Release();
        }
        // main always receives the status code, so it can tell a failure such as 404 apart from
        // the task ids 1 or 2 sent on success.
        Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "HTTPDownloadComplete", statusCode);
        return "";
    }

    public static String _hc_responsesuccess(HttpClientWrapper.HttpResponeWrapper response, int taskId) throws Exception {
        switch (taskId) {
            case 1:
                {
                    File.InputStreamWrapper in = response.GetInputStream();
                    // Parse reads the whole stream and raises
                    // Parser_StartElement/Parser_EndElement, so _current is filled before the
                    // delayed call below runs.
                    _parser.Parse(in.getObject(), "Parser");
                    Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "HTTPDownloadComplete", taskId);
                    in.Close();
                    response.Release();
                    break;
                }
            case 2:
                {
                    File.InputStreamWrapper in = response.GetInputStream();
                    _parser.Parse(in.getObject(), "Parser");
                    Common.CallSubDelayed2(processBA, mostCurrent._weatherwidget.getObject(), "WeatherComplete", taskId);
                    in.Close();
                    response.Release();
                    break;
                }
            default:
                // Other task ids are ignored.
                break;
        }
        return "";
    }

    public static String _parser_endelement(String uri, String name, StringBuilderWrapper text) throws Exception {
        // Only elements nested under current_condition are used, so forecast blocks with the same
        // tag names leave _current untouched.
        if (_parser.Parents.IndexOf("current_condition") > -1) {
            if (name.equals("temp_C")) {
                // Numbers are parsed as double and then truncated, so "12.7" becomes 12; a
                // non-numeric text throws out of the handler.
                mostCurrent._main._current.tempC = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("temp_F")) {
                mostCurrent._main._current.tempF = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("weatherDesc")) {
                mostCurrent._main._current.desc = text.ToString();
            } else if (name.equals("precipMM")) {
                mostCurrent._main._current.precip = Double.parseDouble(text.ToString());
            } else if (name.equals("humidity")) {
                mostCurrent._main._current.humid = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("pressure")) {
                mostCurrent._main._current.pres = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("winddirDegree")) {
                mostCurrent._main._current.windDir = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("windspeedKmph")) {
                mostCurrent._main._current.wspeedK = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("windspeedMiles")) {
                mostCurrent._main._current.wspeedM = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("winddir16Point")) {
                mostCurrent._main._current.windPoint = text.ToString();
            } else if (name.equals("visibility")) {
                mostCurrent._main._current.visib = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("cloudcover")) {
                mostCurrent._main._current.cloud = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("observation_time")) {
                mostCurrent._main._current.obstime = text.ToString();
            } else if (name.equals("weatherCode")) {
                mostCurrent._main._current.code = (int) Double.parseDouble(text.ToString());
            } else if (name.equals("weatherIconUrl")) {
                mostCurrent._main._current.icon = text.ToString();
                try {
                    // Map the remote icon URL to the matching bundled asset
                    mostCurrent._main._current.codeicon.Initialize(Common.File.getDirAssets(),
                            "icons64/"
                            + mostCurrent._main._current.icon.replace("http://www.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_",
                            "w6icon_"));
                } catch (Exception e) {
                    // If loading the mapped asset throws, the exception is recorded and the
                    // generic "dunno.png" icon is loaded instead.
                    processBA.setLastException(e);
                    mostCurrent._main._current.codeicon.Initialize(Common.File.getDirAssets(), "dunno.png");
                }
            }
        }
        return "";
    }

    public static String _parser_startelement(String uri, String name, SaxParser.AttributesWrapper attributes) throws Exception {
        return "";
    }

    public static String _process_globals() throws Exception {
        // Gives the shared statics fresh objects; _hc and _parser still need their Initialize
        // calls in _service_create.
        _bmpdownload = new CanvasWrapper.BitmapWrapper();
        _hc = new HttpClientWrapper();
        _parser = new SaxParser();
        _http_url = "";
        _tasknum = 0;
        return "";
    }

    public static String _service_create() throws Exception {
        // The "hc" prefix routes the client's responses to _hc_responsesuccess and
        // _hc_responseerror.
        _hc.Initialize("hc");
        _parser.Initialize(processBA);
        // Resets the shared record that _parser_endelement fills, before any download starts.
        mostCurrent._main._current.Initialize();
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    public static String _service_start() throws Exception {
        HttpClientWrapper.HttpUriRequestWrapper request = new HttpClientWrapper.HttpUriRequestWrapper();
        // Uses whatever _http_url holds when the start is raised, so the caller must set it, and
        // _tasknum, before starting the service.
        request.InitializeGet(_http_url);
        _hc.Execute(processBA, request, _tasknum);
        // Refused: the first call's task, with the same id, is still running.
        _hc.Execute(processBA, request, _tasknum);
        return "";
    }

    public static class http_BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the service explicitly and carries the received intent as an extra, which
            // handleStart unwraps.
            Intent in = new Intent(context, http.class);
            if (intent != null) {
                in.putExtra("b4a_internal_intent", intent);
            }
            context.startService(in);
        }
    }
}
