// Stand-in for the runtime library's label (a TextView).
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

/**
 * Lacks the library label's TextColor and Gravity properties.
 */
public class LabelWrapper extends ViewWrapper<TextView> {
    public void setText(Object text) {
        view.setText(BA.ObjectToString(text));
    }

    public String getText() {
        return view.getText().toString();
    }

    public void setTextSize(float size) {
        view.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        view.setTypeface(typeface);
    }
}
