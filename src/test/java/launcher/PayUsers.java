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

import standin.GiftsVipApi;
import standin.PayAccountApi;
import standin.UserCenterApi;

/**
 * For tests (and the launcher) that need a user of the pay SDK: registers an account at the server
 * stand-in and logs it in the way the game does (MainActivity Auth, then Login, then the login
 * screen's fields and button, through launcher.Screen); the codes the stand-in "sent" typed in; the
 * names of the pay SDK's screens showing.
 * Launcher lines: launcher.PayUsers.register name phone password [email] | launcher.PayUsers.screens |
 * launcher.PayUsers.needActivation account | launcher.PayUsers.needRealName account |
 * launcher.PayUsers.typeCode id phoneOrEmail | launcher.PayUsers.typeCaptcha id |
 * launcher.PayUsers.typeNewActivationCode id | launcher.PayUsers.tap id | launcher.PayUsers.text id |
 * launcher.PayUsers.settle ms (with launcher.Screen.type id text, launcher.Screen.back)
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

    /** Registers an account with an email bound to it. */
    public static PayAccountApi.Account register(String name, String phone, String password, String email) {
        PayAccountApi.Account account = register(name, phone, password);
        account.email = email;
        return account;
    }

    /** The account's logins are answered 404 (an activation code is needed) until one is given. */
    public static void needActivation(String account) {
        PayAccountApi.find(account).needsActivation = true;
    }

    /** The account must pass the real-name check at its next login. */
    public static void needRealName(String account) {
        PayAccountApi.find(account).realNameRequired = true;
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
            openLoginScreen(activity);
            loginOnTheScreen(account, password);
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

    /** Types the account and password into the login screen and taps its button. */
    public static void loginOnTheScreen(String account, String password) {
        Screen.type("beltato_pay_login_accout_ed", account);
        Screen.type("beltato_pay_login_pwd_ed", password);
        tap("beltato_pay_login_login_bt");
    }

    /** MainActivity's Auth, then Login, settling until the login screen shows (throws if it does not). */
    public static void openLoginScreen(MainActivity activity) {
        activity.Auth(activity);
        StandInHelper.settle();
        activity.Login(activity, "");
        if (!settleUntil(() -> Screen.find("beltato_pay_login_login_bt") != null, 10000)) {
            throw new IllegalStateException("no login screen");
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

    /** The text of a view (as a launcher line shows it). */
    public static String text(String id) {
        View v = Screen.find(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Types the code the stand-in sent to a phone or an email (the user reading the SMS or the mail):
     * the user centre's email-binding code while one is open, else the pay account's.
     */
    public static void typeCode(String id, String phoneOrEmail) {
        String binding = UserCenterApi.code(phoneOrEmail);
        Screen.type(id, binding != null ? binding : PayAccountApi.code(phoneOrEmail));
    }

    /**
     * Types the captcha the stand-in issued (the user reading the picture): the logged-in user's gift
     * captcha while one is open, else the pay account's last.
     */
    public static void typeCaptcha(String id) {
        PayAccountApi.Account user = Offers.account();
        String gift = user == null ? null : StandInHelper.start().api(GiftsVipApi.class).captchas.get(user.userid);
        Screen.type(id, gift != null ? gift : PayAccountApi.captcha());
    }

    /** Types an activation code the stand-in issues now (one handed to the player). */
    public static void typeNewActivationCode(String id) {
        Screen.type(id, PayAccountApi.issueActivationCode());
    }

    /** Screen.click once the view's screen has put its listeners on (after its fade-in), then settles. */
    public static void tap(String id) {
        View v = Screen.find(id);
        if (v != null && !(v instanceof android.widget.Checkable)) {
            settleUntil(v::hasOnClickListeners, 3000);
        }
        Screen.click(id);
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
