// Plays the Android host's part under Robolectric, which records started activities and services
// but runs neither: the start command and the tests run them here, as Android would.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServer;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import zentario.com_combo.clock_moon.http;
import zentario.com_combo.clock_moon.main;
import zentario.com_combo.clock_moon.settings;
import zentario.com_combo.clock_moon.weatherwidget;

public final class Host {
    /** The activity stack, top first. */
    public static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private Host() {
    }

    /**
     * A new process: Robolectric keeps the modules' static fields from one test to the next, so
     * they are set back to what a newly started process has.
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[] {main.class, settings.class, http.class, weatherwidget.class}) {
            set(c, "processBA", null);
            set(c, "mostCurrent", null);
        }
        set(main.class, "isFirst", true);
        set(main.class, "processGlobalsRun", false);
        set(settings.class, "isFirst", true);
        BA.applicationContext = null;
        activities.clear();
        services.clear();
    }

    /** True when no weather request of the http service is on its way; its answer would reach the next process. */
    public static boolean httpIdle() {
        try {
            Field running = HttpClientWrapper.class.getDeclaredField("running");
            running.setAccessible(true);
            return http._hc == null || ((Set<?>) running.get(http._hc)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> c, String field, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the weather server stand-in and points the JVM's HTTP proxy at it. */
    public static HttpServer startWeatherServer() throws IOException {
        HttpServer server = WeatherServer.start(0, Paths.get("stubs/weatherserver/stations.csv"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Creates main as the launcher does and runs until it has laid out and resumed. */
    @SuppressWarnings("unchecked")
    public static ActivityController<main> launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), main.class.getName());
        activities.push(Robolectric.buildActivity(main.class, i).setup());
        run();
        return (ActivityController<main>) activities.getLast();
    }

    /** Runs posted messages, started activities and services, and finished or stopped ones, until none is left. */
    public static void run() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent i;
            while ((i = app.getNextStartedService()) != null) {
                startService(i);
                busy = true;
            }
            while ((i = app.getNextStartedActivity()) != null) {
                if (!activities.isEmpty())
                    activities.peek().pause().stop();
                activities.push(Robolectric.buildActivity(classOf(i).asSubclass(Activity.class), i).setup());
                busy = true;
            }
            if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (!activities.isEmpty())
                    activities.peek().restart().resume();
                busy = true;
            }
            while ((i = app.getNextStoppedService()) != null)
                busy |= destroy(services.remove(classOf(i)));
            for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> s = it.next();
                if (shadowOf(s.get()).isStoppedBySelf()) {
                    it.remove();
                    busy |= destroy(s);
                }
            }
        }
    }

    private static boolean destroy(ServiceController<? extends Service> s) {
        if (s != null)
            s.destroy();
        return s != null;
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void startService(Intent i) {
        ServiceController<? extends Service> s = services.computeIfAbsent(classOf(i),
                c -> Robolectric.buildService(c.asSubclass(Service.class), i).create());
        s.get().onStartCommand(i, 0, ++startId);
    }

    /** Lets the clock run for that long, a second at a time, as the device would. */
    public static void tick(int seconds) throws InterruptedException {
        for (int s = 0; s < seconds; s++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            run();
        }
    }

    /** Runs the host until the condition holds, as answers from other threads arrive; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int n = 0; n < 500; n++) {
            run();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens main's menu and taps the item, as a user would. */
    public static void menu(String title) {
        RoboMenu menu = new RoboMenu(main.mostCurrent);
        main.mostCurrent.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findMenuItem(title)).click();
        run();
    }

    /** The view of the current activity that its layout names so. */
    public static <T extends android.view.View> T view(Activity a, String name) {
        return a.getWindow().getDecorView().findViewWithTag(name);
    }

    public static String label(String name) {
        return Host.<TextView>view(main.mostCurrent, name).getText().toString();
    }

    public static void click(Activity a, String name) {
        view(a, name).performClick();
        run();
    }

    /** Types a location into the settings screen, as the user would before tapping Save. */
    public static void enterLocation(String lat, String lon, String alt) {
        Host.<TextView>view(settings.mostCurrent, "txtLat").setText(lat);
        Host.<TextView>view(settings.mostCurrent, "txtLon").setText(lon);
        Host.<TextView>view(settings.mostCurrent, "txtAlt").setText(alt);
    }
}
