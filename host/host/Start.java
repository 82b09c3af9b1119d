// The start command: starts the app under Robolectric as its host (see README) and prints what
// its screens show. Run it with: mvn -q test -Dtest=Start
package host;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zentario.com_combo.clock_moon.settings;
import zentario.com_combo.clock_moon.weatherwidget;

/**
 * The runner supplies the application, looper and shadows that Host drives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Latitude, longitude and altitude that the start command enters on the settings screen. */
    private static final String[] LOCATION = System.getProperty("location", "51.5,-0.12,20").split(",");

    @Test
    public void start() throws Exception {
        // The proxy properties are set before launch, so every HTTP request the app makes goes to
        // the local server.
        Host.startWeatherServer();
        Host.launch();
        // launch runs until nothing is left to do, so when main opened the settings screen, that
        // screen is already current here.
        if (settings.mostCurrent != null) {
            System.out.println("The settings screen asks for a location; entering " + String.join(", ", LOCATION));
            Host.enterLocation(LOCATION[0], LOCATION[1], LOCATION[2]);
            Host.click(settings.mostCurrent, "btnSave");
        }
        // Three one-second ticks let the clock labels be redrawn before they are printed.
        Host.tick(3);
        print("The clock");
        Host.menu("Sun & Moon");
        print("Sun & Moon");
        Host.menu("Weather");
        // The weather answer has arrived once labSunSet ends in "%"; the result of waitFor is
        // ignored, so after 10 s the labels are printed as they are.
        Host.waitFor(() -> Host.label("labSunSet").endsWith("%"));
        print("Weather");
        Context c = RuntimeEnvironment.getApplication();
        ComponentName widget = new ComponentName(c, weatherwidget.weatherwidget_BR.class);
        // Binding widget id 1 to the provider is what lets getViewFor(1) return the widget's views
        // once the update broadcast has been handled.
        shadowOf(AppWidgetManager.getInstance(c)).bindAppWidgetId(1, widget);
        c.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(widget));
        // The module is taken as started once processBA is set; one more tick lets it draw before
        // its views are read.
        Host.waitFor(() -> weatherwidget.processBA != null);
        Host.tick(1);
        System.out.println("== The home-screen widget");
        printTexts(shadowOf(AppWidgetManager.getInstance(c)).getViewFor(1));
    }

    private static void print(String heading) {
        System.out.println("== " + heading);
        for (String tag : new String[] {"labDigital", "labDate", "labSunRise", "labSunSet", "labMoonRise", "labMoonSet", "labMoonPhase"})
            System.out.println(tag + ": " + Host.label(tag).replace("\n", " | "));
    }

    /**
     * Walks the tree depth first and skips an invisible view together with everything under it;
     * line breaks in a text become " | " so each view prints on one line.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView)
            System.out.println(v.getResources().getResourceEntryName(v.getId()) + ": " + ((TextView) v).getText().toString().replace("\n", " | "));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
