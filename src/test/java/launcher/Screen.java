package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.utils.DesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.SuperSdkApi;
import standin.Wire;

/**
 * Statics for the launcher's input and the tests: what the server stand-in offers, the device's
 * network and permissions, and the screens: what they show, a click or text on a view by its id
 * name, a call of the page's "beltato" bridge, the next activity the program started.
 * For example: launcher.Screen.click kp_up_step_one_tv
 */
public final class Screen {

    /** Activities the program started and these statics built, newest last. */
    private static final List<Activity> started = new ArrayList<Activity>();

    private Screen() {
    }

    public static SuperSdkApi api() {
        return StandInHelper.start().api(SuperSdkApi.class);
    }

    /** A new version of the game, with an APK of that many bytes. */
    public static void publish(String version, int size) {
        byte[] apk = new byte[size];
        new Random(size).nextBytes(apk);
        api().publish(version, apk);
    }

    /** A notice: type 1 a dialog after auth, 2 on the login screen; contentType 2 an image. */
    public static void notice(String type, String close, int contentType, String title, String content) {
        Map<String, String> n = new LinkedHashMap<String, String>();
        n.put("shadetype", type);
        n.put("close", close);
        n.put("contenttype", "" + contentType);
        n.put("stitle", title);
        n.put("scontent", content);
        n.put("imgurl", "http://web.sdk.vendor.example/img/notice.png");
        api().notices.add(n);
    }

    /** An advert after login (position 2): type 7 text, 6 an image. */
    public static void advert(String type, String name, String content, String url) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("adid", "" + (api().adverts.size() + 1));
        a.put("pid", "1");
        a.put("position", "2");
        a.put("adverttype", type);
        a.put("adname", name);
        a.put("adcontent", content);
        a.put("adurl", url);
        a.put("adimg", "http://web.sdk.vendor.example/img/advert.png");
        api().adverts.add(a);
    }

    /** New channel accounts must enter an activation code; the server issues this one. */
    public static void issueActivationCode(String code) {
        api().activationRequired = true;
        api().activationCodes.add(code);
    }

    /** The game's config names another deep channel (the shipped one is "beltato"). */
    public static void channel(String name) throws Exception {
        KPSuperSDK.setConfigData(DesUtil.encode("{\"KP_Channel\":\"" + name + "\"}"));
    }

    /** wifi or mobile. */
    public static void network(String kind) {
        boolean wifi = kind.equals("wifi");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Takes back the permissions the launcher granted, so auth asks for them again. */
    public static void deny() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Grants them and what the activity last asked for, and answers its request as the system would. */
    public static void grant() {
        StandInHelper.grant();
        Activity activity = com.lorberen.alchemiastory.beltato.MainActivity.mainView;
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    /** The device's battery: its level (of 100) and status (BatteryManager's, 2 charging), as the sticky broadcast. */
    public static void battery(int level, int status) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** The game throws an uncaught exception on a thread of its own, which the crash handlers get. */
    public static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new RuntimeException(message);
        }, "crash");
        thread.start();
        thread.join();
    }

    /** The root views on screen, the top one first: showing dialogs, then started activities, then the game's. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<View>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !roots.contains(dialogs.get(i).getWindow().getDecorView())) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                roots.add(started.get(i).getWindow().getDecorView());
            }
        }
        Activity game = com.lorberen.alchemiastory.beltato.MainActivity.mainView;
        if (game != null && game.getApplication() == RuntimeEnvironment.getApplication() && !game.isFinishing()
                && !roots.contains(game.getWindow().getDecorView())) {
            roots.add(game.getWindow().getDecorView());
        }
        return roots;
    }

    /** The shown view of that id name in the top window holding one, or null. */
    public static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Prints each window's shown texts and web page, the newest toast, and the activities started. */
    public static void show() {
        for (View root : windows()) {
            StringBuilder sb = new StringBuilder("Window");
            texts(root, sb);
            System.out.println(sb);
        }
        System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        } else if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            sb.append(" (image)");
        } else if (v instanceof WebView) {
            sb.append(" <").append(shadowOf((WebView) v).getLastLoadedUrl()).append('>');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public static void click(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new IllegalStateException("no " + idName + " on screen");
        }
        v.performClick();
    }

    /**
     * Taps a row of the list of that id in the top window showing one (on a pager, the page it shows),
     * counted from 0 after the list's header rows.
     */
    public static void row(String listId, int position) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(listId, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        AdapterView<?> list = null;
        for (View root : windows()) {
            list = shownList(root, id);
            if (list != null) {
                break;
            }
        }
        if (list == null) {
            throw new IllegalStateException("no " + listId + " on screen");
        }
        int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
    }

    /** The shown list of that id under v, passing over the pages a ViewPager lays out off its current item. */
    private static AdapterView<?> shownList(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id && v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            boolean otherPage = v instanceof ViewPager
                    && child.getLeft() != ((ViewPager) v).getCurrentItem() * (v.getWidth() + ((ViewPager) v).getPageMargin());
            AdapterView<?> list = otherPage ? null : shownList(child, id);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The back key on the top window. */
    public static void back() {
        View top = windows().get(0);
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    public static void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    /** Calls the "beltato" bridge of the top web page, as the page's script would (not the cashier's pay result). */
    public static Object js(String method) throws Exception {
        return bridge(method);
    }

    public static Object js(String method, String arg) throws Exception {
        return bridge(method, arg);
    }

    public static Object js(String method, String arg1, String arg2) throws Exception {
        return bridge(method, arg1, arg2);
    }

    private static Object bridge(String name, Object... args) throws Exception {
        WebView web = page();
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("beltato");
        if (bridge instanceof com.beltato.supersdk.pay.WebPayDialog && name.startsWith("onPay")) {
            // the pay result is the cashier page's to tell: launcher.Cashier.pay follows its answer
            throw new IllegalStateException("beltato." + name + " is the cashier page's: launcher.Cashier.pay");
        }
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(bridge, args);
            }
        }
        throw new IllegalStateException("no page with beltato." + name);
    }

    /** The top page loads that address (a link followed or a redirect) to the end. */
    public static void load(String url) {
        WebView web = page();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        if (shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The web page of the top window showing one, or null. */
    public static WebView page() {
        for (View root : windows()) {
            WebView web = webView(root);
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return v.isShown() ? (WebView) v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The player allows this app to install packages and comes back from the settings page. */
    public static void allowInstalls() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity main = com.lorberen.alchemiastory.beltato.MainActivity.mainView;
        Intent settings = lastIntent;
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        if (next != null) {
            settings = next.intent;
        }
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
    }

    /** An activity's answer (such as QQ's share, 10103) reaches MainActivity.onActivityResult, with no data. */
    public static void result(int requestCode, int resultCode) {
        shadowOf(com.lorberen.alchemiastory.beltato.MainActivity.mainView).callOnActivityResult(requestCode, resultCode, null);
    }

    private static Intent lastIntent;

    /** Builds the activity the program started last and prints its intent; null when none. */
    public static Activity startNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        lastIntent = intent;
        System.out.println("Started " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        if (intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        started.add(activity);
        return activity;
    }

    /** Answers the image picker with a picture of that file name from the gallery. */
    public static void pick(String name) throws Exception {
        Activity top = started.isEmpty() ? com.lorberen.alchemiastory.beltato.MainActivity.mainView : started.get(started.size() - 1);
        File file = new File(top.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Wire.png(name));
        }
        android.app.Fragment picker = top.getFragmentManager().findFragmentByTag("ImagePicker");
        picker.onActivityResult(0x1a1, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** The signed fields of a page address the SDK built (null when its signature does not check). */
    public static Map<String, String> signedQuery(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            fields.put(name, uri.getQueryParameter(name));
        }
        return Wire.signedFields(fields);
    }

    /** Lets that many seconds pass on the main looper (its delayed work runs). */
    public static void pass(int seconds) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        StandInHelper.settle();
    }

    /** Prints what the log server stand-in received: each file as "Log <imei> <kind> custom <params>", then its text. */
    public static void logs() {
        standin.LogApi api = StandInHelper.start().api(standin.LogApi.class);
        synchronized (api.uploads) {
            for (Map.Entry<String, List<String>> files : api.uploads.entrySet()) {
                for (String text : files.getValue()) {
                    System.out.println("Log " + files.getKey() + " custom " + api.custom.get(files.getKey().split(" ")[0]) + "\n" + text);
                }
            }
        }
    }

    /** The player leaves the game for the home screen (it pauses and stops). */
    public static void pause() {
        StandInHelper.game.pause().stop();
    }

    /** And comes back to it (it restarts and resumes). */
    public static void resume() {
        StandInHelper.game.restart().resume();
    }

    /** Forgets the activities built here (for a test's end). */
    public static void reset() {
        started.clear();
        ShadowDialog.reset();
    }
}
