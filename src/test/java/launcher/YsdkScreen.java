package launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmerio.ysdk.config.ExtraParams;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.YsdkApi;

/**
 * Statics for the launcher's input and the tests of the Tencent-store variant: the YSDK channel's
 * screens find their views by tag, and its questions are AlertDialogs; its orders go to the pay
 * server's order check and wait in the player's pending-order file. For example:
 *   launcher.YsdkScreen.tap beltato_test_qq_image_left
 *   launcher.YsdkScreen.press 确定
 *   launcher.YsdkScreen.checks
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

    /** Prints each order check the pay server received: action, order, amount, source and the code answered. */
    public static void checks() {
        for (Map<String, String> f : StandInHelper.start().api(YsdkApi.class).received) {
            System.out.println("Check " + f.get("action") + " " + f.get("orderid") + " " + f.get("amount") + " source "
                    + f.get("source") + " -> " + f.get("answer"));
        }
    }

    /** Prints the logged-in player's pending orders (str1 order, str2 amount, str4 state: 0 paid, 1 unknown, 2 before the recharge). */
    public static void stored() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        System.out.println("Stored " + RuntimeEnvironment.getApplication()
                .getSharedPreferences(ExtraParams.SettingFile + ret.open_id, 0).getString("strs", "[]"));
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
