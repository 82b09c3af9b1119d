// Stand-in for the runtime library's activity wrapper: loads layouts, adds menu items, finishes.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;

public class ActivityWrapper extends ViewWrapper<ViewGroup> {
    private final BA ba;

    public ActivityWrapper(BA ba, String name) {
        this.ba = ba;
        setObject(ba.vg);
    }

    /**
     * Builds the layout resource into the activity. Each view tagged with a name goes into the
     * module's field of that name in lower case (labDigital to _labdigital), and its clicks raise
     * name_click.
     */
    public void LoadLayout(String name, BA ba) {
        int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
        LayoutInflater.from(ba.context).inflate(id, ba.vg, true);
        bind(ba, ba.vg);
    }

    private static void bind(BA ba, View v) {
        if (v.getTag() instanceof String) {
            String name = ((String) v.getTag()).toLowerCase(BA.cul);
            try {
                Field f = ba.activity.getClass().getField("_" + name);
                ViewWrapper<?> w = (ViewWrapper<?>) f.getType().getDeclaredConstructor().newInstance();
                w.setObject(v);
                f.set(ba.activity, w);
            } catch (NoSuchFieldException e) {
                // a view that the module only clicks needs no field
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            if (ba.subExists(name + "_click"))
                v.setOnClickListener(view -> ba.raiseEvent(view, name + "_click"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                bind(ba, ((ViewGroup) v).getChildAt(i));
        }
    }

    public void setTitle(Object title) {
        ba.activity.setTitle(String.valueOf(title));
    }

    public void AddMenuItem3(String title, String eventName, Bitmap bitmap, boolean addToBar) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title,
                bitmap == null ? null : new BitmapDrawable(ba.activity.getResources(), bitmap), eventName, addToBar));
    }

    @Override
    public int getWidth() {
        return view.getWidth();
    }

    @Override
    public int getHeight() {
        return view.getHeight();
    }

    public void Finish() {
        ba.activity.finish();
    }
}
