/*
 * Tests what Back on main does: a dialog offers Quit, Home and Cancel. Each test writes
 * cclock.ini, launches, then deletes the file, so its presence afterwards shows that the answer
 * saved the settings. back posts the button click to the handler before the key is sent, so the
 * click runs once Host.run idles the looper, after onKeyDown has shown the dialog.
 */
package zentario.com_combo.clock_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import anywheresoftware.b4a.BA;
import host.Host;

public class BackKeyTest extends AppTestBase {
    /** Presses Back on main; the user answers the dialog with the button at which. */
    private static AlertDialog back(int which) {
        // An array carries the dialog out of the lambda, since the lambda cannot assign a local
        // variable.
        final AlertDialog[] shown = new AlertDialog[1];
        BA.handler.post(() -> {
            shown[0] = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            shown[0].getButton(which).performClick();
        });
        main.mostCurrent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.run();
        return shown[0];
    }

    @Test
    public void quitSavesAndEndsTheProcess() throws Exception {
        saveIni(LONDON, "false false false false false");
        main m = Host.launch().get();
        ini().delete();
        AlertDialog d = back(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Exit Application?"));
        assertEquals("Quit", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Home", ((Button) d.getButton(DialogInterface.BUTTON_NEUTRAL)).getText().toString());
        assertEquals("Cancel", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("51.5", iniLines().get(0));
        // Quit ends the process through the process kill, not by finishing main.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(m.isFinishing());
    }

    @Test
    public void homeSavesAndFinishesMain() throws Exception {
        saveIni(LONDON, "false false false false false");
        main m = Host.launch().get();
        ini().delete();
        AlertDialog d = back(DialogInterface.BUTTON_NEUTRAL);
        // The one dialog that was shown has been dismissed by the Home button.
        assertTrue(ShadowAlertDialog.getShownDialogs().size() == 1 && !d.isShowing());
        assertEquals("51.5", iniLines().get(0));
        assertTrue(m.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cancelLeavesMainOpen() throws Exception {
        saveIni(LONDON, "false false false false false");
        main m = Host.launch().get();
        ini().delete();
        back(DialogInterface.BUTTON_NEGATIVE);
        // Cancel writes nothing, so the deleted file stays missing.
        assertFalse(ini().exists());
        assertFalse(m.isFinishing());
        assertSame(m, main.mostCurrent);
    }
}
