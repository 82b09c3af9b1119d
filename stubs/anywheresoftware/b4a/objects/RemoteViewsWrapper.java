// Stand-in for the runtime library's home-screen widget views: sets the widget's views by name,
// pushes them to the module's widget and turns widget intents into the module's events.
package anywheresoftware.b4a.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import anywheresoftware.b4a.BA;

public class RemoteViewsWrapper {
    private static final String CLICK = "b4a_widget_click";
    private RemoteViews views;
    private String event;
    private ComponentName receiver;

    /** The views of layoutId; every view with a view_click sub in the module gets a click intent. */
    public static RemoteViewsWrapper createRemoteViews(BA ba, int layoutId, String layoutName, String event) {
        RemoteViewsWrapper rv = new RemoteViewsWrapper();
        Context c = ba.context;
        rv.views = new RemoteViews(c.getPackageName(), layoutId);
        rv.event = event.toLowerCase(BA.cul);
        rv.receiver = new ComponentName(c.getPackageName(), c.getPackageName() + "." + ba.className + "$" + ba.className + "_BR");
        for (String sub : ba.htSubs.keySet()) {
            if (!sub.endsWith("_click"))
                continue;
            String view = sub.substring(0, sub.length() - 6);
            int id = rv.id(ba, view);
            if (id == 0)
                continue;
            Intent i = new Intent().setComponent(rv.receiver).putExtra(CLICK, view);
            rv.views.setOnClickPendingIntent(id, PendingIntent.getBroadcast(c, id, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return rv;
    }

    private int id(BA ba, String view) {
        return ba.context.getResources().getIdentifier(ba.className + "_" + view.toLowerCase(BA.cul), "id", ba.context.getPackageName());
    }

    /**
     * Only text, image and visibility can be set here, while the library's widget views also set
     * text colour and text size.
     */
    public void SetText(BA ba, String view, String text) {
        views.setTextViewText(id(ba, view), text);
    }

    public void SetImage(BA ba, String view, Bitmap bitmap) {
        views.setImageViewBitmap(id(ba, view), bitmap);
    }

    public void SetVisible(BA ba, String view, boolean visible) {
        views.setViewVisibility(id(ba, view), visible ? View.VISIBLE : View.GONE);
    }

    public void UpdateWidget(BA ba) {
        AppWidgetManager m = AppWidgetManager.getInstance(ba.context);
        m.updateAppWidget(m.getAppWidgetIds(receiver), views);
    }

    /** Raises event_requestupdate, event_disabled or view_click; false for any other intent. */
    public boolean HandleWidgetEvents(BA ba, Intent intent) {
        if (intent == null)
            return false;
        if (intent.hasExtra(CLICK))
            ba.raiseEvent(this, intent.getStringExtra(CLICK) + "_click");
        else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
            ba.raiseEvent(this, event + "_requestupdate");
        else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
            ba.raiseEvent(this, event + "_disabled");
        else
            return false;
        return true;
    }
}
