package launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Statics for the launcher's input and the tests of the Tencent-store variant: the YSDK channel's
 * screens find their views by tag, and its questions are AlertDialogs. For example:
 *   launcher.YsdkScreen.tap beltato_test_qq_image_left
 *   launcher.YsdkScreen.press 确定
 */
public final class YsdkScreen {

    private YsdkScreen() {
    }

    /** The showing dialogs, the top one first. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<Dialog>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && !shown.contains(all.get(i))) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    /** Clicks the shown view of that tag in the top dialog holding one. */
    public static void tap(String tag) {
        for (Dialog d : dialogs()) {
            View v = d.getWindow().getDecorView().findViewWithTag(tag);
            if (v != null && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new IllegalStateException("no " + tag + " on screen");
    }

    /** Clicks the button of that text on the top question, and lets the click reach its listener. */
    public static void press(String text) {
        for (Dialog d : dialogs()) {
            if (d instanceof AlertDialog) {
                for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL }) {
                    Button b = ((AlertDialog) d).getButton(which);
                    if (b != null && b.isShown() && text.equals(b.getText().toString())) {
                        b.performClick();
                        // the dialog hands the click to its listener through the main looper
                        ShadowLooper.idleMainLooper();
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("no button " + text + " on screen");
    }

    /** The back key on the top dialog. */
    public static void back() {
        dialogs().get(0).onBackPressed();
    }

    /** Prints each showing dialog, the top one first: its texts and the tags of its views. */
    public static void show() {
        for (Dialog d : dialogs()) {
            StringBuilder sb = new StringBuilder("Dialog " + d.getClass().getSimpleName());
            describe(d.getWindow().getDecorView(), sb);
            System.out.println(sb);
        }
    }

    private static void describe(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v.getTag() instanceof String) {
            sb.append(" {").append(v.getTag()).append('}');
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
