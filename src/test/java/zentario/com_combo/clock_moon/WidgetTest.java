/*
 * Exercises the home-screen weather widget under Robolectric. homeScreen binds widget id 1 to the
 * widget's receiver and broadcasts to it, and the other helpers read, click or sample the views
 * that the shadow AppWidgetManager renders for that id. Images are told apart by the colour of
 * their centre pixel, so an expected asset and the shown bitmap match when those single pixels are
 * equal.
 */
package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Host;

public class WidgetTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ComponentName widget = new ComponentName(context, weatherwidget.weatherwidget_BR.class);

    /** The home screen holds one widget, then sends it the broadcast. */
    private void homeScreen(String action) {
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(1, widget);
        // Setting the component makes the broadcast explicit, so it reaches this widget's
        // receiver.
        context.sendBroadcast(new Intent(action).setComponent(widget));
        Host.run();
    }

    private View view(int id) {
        // Looks up views in what the shadow rendered for id 1, the id that homeScreen binds.
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(1).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        Host.run();
    }

    /** The colour at the centre of the widget's image, or of the asset. */
    private int centre(int id) {
        // Assumes an ImageView holding a BitmapDrawable; for a 64 by 64 image the sampled pixel is
        // (32, 32).
        Bitmap b = ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int centre(String asset) throws Exception {
        Bitmap b = BitmapFactory.decodeStream(context.getAssets().open(asset));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void updateShowsTheWeatherOfTheSavedLocation() throws Exception {
        saveIni(LONDON, "false false false false false");
        homeScreen(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Waits on the description because the update fetches over the network; the other fields
        // are then asserted without waiting.
        assertTrue(Host.waitFor(() -> text(R.id.weatherwidget_labdesc).equals("Light rain shower")));
        assertEquals("12°C", text(R.id.weatherwidget_labtemp));
        assertEquals("19kh SW", text(R.id.weatherwidget_labwind));
        assertEquals("1.2mm", text(R.id.weatherwidget_labrain));
        assertEquals("8km", text(R.id.weatherwidget_labvisib));
        assertEquals("82%", text(R.id.weatherwidget_labhumid));
        assertEquals("1009hPa", text(R.id.weatherwidget_labpres));
        assertEquals("75%", text(R.id.weatherwidget_labccover));
        assertEquals(centre("icons64/w6icon_0009_light_rain_showers.png"), centre(R.id.weatherwidget_imageview1));
        assertEquals("Temperature: 12°C\nWind: 19 km/h SW\nVisibility: 8 km\nHumidity: 82%\nDew point: 9°C\n"
                + "Pressure: 1009 hPa\nCloud cover: 75%\n", text(R.id.weatherwidget_labmore));
    }

    @Test
    public void aStationWithoutABundledIconShowsDunno() throws Exception {
        saveIni("-1.3\n36.8\n1600\n", "false false false false false");
        homeScreen(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertTrue(Host.waitFor(() -> text(R.id.weatherwidget_labdesc).equals("Overcast")));
        // The large image view must fall back to dunno.png for this location's station.
        assertEquals(centre("dunno.png"), centre(R.id.weatherwidget_imvlarge));
    }

    @Test
    public void clicksOnTheWidget() throws Exception {
        saveIni(LONDON, "false false false false false");
        homeScreen(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertTrue(Host.waitFor(() -> text(R.id.weatherwidget_labtemp).equals("12°C")));
        // The temperature click switches every unit: 12 × 1.8 + 32 = 53.6 → 54°F, 1.2 mm ÷ 25.4 ≈
        // 0.047 in, and 8 km ÷ 1.609 ≈ 4.97 → 5 mi.
        click(R.id.weatherwidget_labtemp);
        assertEquals("54°F", text(R.id.weatherwidget_labtemp));
        assertEquals("12mh SW", text(R.id.weatherwidget_labwind));
        assertEquals("0.047in", text(R.id.weatherwidget_labrain));
        assertEquals("5mi", text(R.id.weatherwidget_labvisib));

        click(R.id.weatherwidget_imageview1);
        // The floor of calc._mage picks the phase file, so a value of 14.7 would give
        // phases_cal/14.png.
        assertEquals(centre("phases_cal/" + (int) Math.floor(calc._mage) + ".png"), centre(R.id.weatherwidget_imageview1));
        click(R.id.weatherwidget_imageview1);
        assertEquals(centre("icons64/w6icon_0009_light_rain_showers.png"), centre(R.id.weatherwidget_imageview1));

        click(R.id.weatherwidget_imvmore);
        assertEquals(View.VISIBLE, view(R.id.weatherwidget_panel2).getVisibility());
        click(R.id.weatherwidget_labmore);
        assertEquals(View.GONE, view(R.id.weatherwidget_panel2).getVisibility());

        // With the held Fahrenheit value set to -99, the wait below passes only if the imvapp
        // click brings fresh weather.
        main._current.tempF = -99;
        click(R.id.weatherwidget_imvapp);
        assertTrue(Host.waitFor(() -> text(R.id.weatherwidget_labtemp).equals("54°F")));

        click(R.id.weatherwidget_imageview4);
        // A non-null main.mostCurrent shows that this click started the main activity.
        assertNotNull(main.mostCurrent);
    }

    @Test
    public void disabledStopsTheService() throws Exception {
        saveIni(LONDON, "false false false false false");
        homeScreen(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertTrue(Host.services.containsKey(weatherwidget.class));
        homeScreen(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertFalse(Host.services.containsKey(weatherwidget.class));
    }

    @Test
    public void withoutASavedLocationItUses10And10AndAsksForOne() throws Exception {
        // Without saveIni there is no stored location, so the request must use q=10,10 and the
        // settings screen must open.
        homeScreen(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertTrue(http._http_url.contains("?q=10,10&"));
        assertNotNull(settings.mostCurrent);
    }
}
