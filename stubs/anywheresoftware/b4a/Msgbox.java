// Stand-in for the runtime library's modal dialogs: shows a dialog and runs the main thread's
// messages until it closes, so the caller gets the pressed button as a return value.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    static AlertDialog visible;

    public static int msgbox2(String message, String title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
        final int[] result = {DialogInterface.BUTTON_NEUTRAL};
        DialogInterface.OnClickListener click = (dialog, which) -> result[0] = which;
        AlertDialog.Builder b = new AlertDialog.Builder(ba.activity).setMessage(message).setTitle(title);
        if (icon != null)
            b.setIcon(new BitmapDrawable(ba.activity.getResources(), icon));
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        visible = b.show();
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (visible != null && visible.isShowing()) {
                Message m = (Message) next.invoke(queue);
                if (m == null)
                    break;
                m.getTarget().dispatchMessage(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        visible = null;
        return result[0];
    }

    /** Closes the open modal dialog, as when its activity pauses. */
    public static void dismiss(boolean addToWaitingList) {
        if (visible != null) {
            isDismissing = true;
            visible.dismiss();
        }
    }
}
