package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.lorberen.alchemiastory.beltato.MainActivity;
import com.zalrezo.pay.main.BeltatoMainPay;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.PayAccountApi;

/**
 * For tests (and the launcher) that need a user of the pay SDK: registers an account at the server
 * stand-in and logs it in the way the game does (MainActivity Auth, then Login, then the login
 * screen's fields and button); and small means to see and work the pay SDK's screens by view id.
 * Launcher lines: launcher.PayUsers.register name phone password | launcher.PayUsers.screens |
 * launcher.PayUsers.type id text | launcher.PayUsers.tap id | launcher.PayUsers.settle ms
 */
public final class PayUsers {

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger NO = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

    private PayUsers() {
    }

    /** A user name no account has yet. */
    public static String newName() {
        return "user" + NO.incrementAndGet();
    }

    /** A phone number no account has yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", NO.incrementAndGet());
    }

    /** Registers an account at the stand-in; an empty name or phone is none. */
    public static PayAccountApi.Account register(String name, String phone, String password) {
        StandInHelper.start();
        return PayAccountApi.register(empty(name) ? null : name, empty(phone) ? null : phone, password);
    }

    /** A new account (name, phone, PASSWORD) logged in as the game does; the game has heard OnLoginSuccess. */
    public static PayAccountApi.Account loggedIn(MainActivity activity) {
        PayAccountApi.Account account = register(newName(), newPhone(), PASSWORD);
        login(activity, account.name, PASSWORD);
        return account;
    }

    /**
     * Auth, Login, then the account and password typed into the login screen and its button tapped,
     * settling in between; returns once the game heard OnLoginSuccess (throws if it did not).
     */
    public static void login(MainActivity activity, String account, String password) {
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        PrintStream before = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                before.write(b);
                heard.write(b);
            }
        }, true));
        try {
            activity.Auth(activity);
            if (!settleUntil(() -> heard.toString().contains("OnAuth"), 20000) || !heard.toString().contains("OnAuthSuccess")) {
                throw new IllegalStateException("auth failed: " + heard);
            }
            activity.Login(activity, "");
            if (!settleUntil(() -> view("beltato_pay_login_login_bt") != null, 5000)) {
                throw new IllegalStateException("no login screen");
            }
            type("beltato_pay_login_accout_ed", account);
            type("beltato_pay_login_pwd_ed", password);
            tap("beltato_pay_login_login_bt");
            if (!settleUntil(() -> heard.toString().contains("OnLogin"), 20000) || !heard.toString().contains("OnLoginSuccess")) {
                throw new IllegalStateException("login failed: " + heard);
            }
            StandInHelper.settle();
        } finally {
            System.setOut(before);
        }
        if (!BeltatoMainPay.isLogin()) {
            throw new IllegalStateException("not logged in");
        }
    }

    /** Runs the looper and the requests until done holds or ms have passed (screens wait on real time). */
    public static boolean settleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (StandInHelper.settleUntil(done) || done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Settles for ms (a screen that waits, such as the 3-second login notice). */
    public static void settle(long ms) {
        settleUntil(() -> false, ms);
    }

    /** The screens showing, newest last: a DialogFragment's class name, or the dialog's. */
    public static String screens() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : showing()) {
            sb.append(sb.length() == 0 ? "" : " ").append(name(d));
        }
        return sb.toString();
    }

    /** The view of that id in the newest showing dialog that has one, or null. */
    public static View view(String id) {
        List<Dialog> dialogs = showing();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The text of a view (as a launcher line shows it). */
    public static String text(String id) {
        View v = view(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    public static void type(String id, String text) {
        View v = view(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + id + " on " + screens());
        }
        ((TextView) v).setText(text);
    }

    /** Taps a view once its screen has put its listeners on (after the screen's fade-in). */
    public static void tap(String id) {
        View v = view(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + id + " on " + screens());
        }
        settleUntil(v::hasOnClickListeners, 3000);
        v.performClick();
        StandInHelper.settle();
    }

    private static List<Dialog> showing() {
        List<Dialog> list = new java.util.ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                list.add(d);
            }
        }
        return list;
    }

    private static String name(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            for (Fragment f : ((Activity) c).getFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == d) {
                    return f.getClass().getSimpleName();
                }
            }
        }
        return d.getClass().getSimpleName();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }
}
