/*
 * Starts MainApplication and MainActivity under Robolectric and checks what the game can call on
 * the activity straight away. Unity messages are read from the text captured by the Printed rule,
 * plugin events from the Android log, and dialogs and toasts from Robolectric shadows. Tests that
 * need a working auth call StandInHelper.grant before building the activity and
 * StandInHelper.settle after the call, and StandInHelper.resetSdk runs after every test.
 */
package com.lorberen.alchemiastory.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.beltato.plugin.PluginListener;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.galnenia.unity.UnityPermission;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import launcher.Printed;
import launcher.StandInHelper;

/** The start: Application, configs, MainActivity, and what the game can call on it at once. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Captures printed output, including the UnitySendMessage lines the assertions search.
     */
    @Rule public final Printed out = new Printed();

    @After
    public void restore() {
        StandInHelper.resetSdk();
    }

    /**
     * True only when an entry under the tag has exactly this message; a partial match does not
     * count.
     */
    private boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsWithBothConfigsAndReportsTheLicenceRefusal() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // setup drives create, start and resume, so everything done at launch has run before the
        // checks.
        Robolectric.buildActivity(MainActivity.class).setup();

        // No toast is expected; if one appears, its text becomes the failure message.
        assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        assertEquals("beltato", KPSuperSDK.getDeepChannel());
        assertEquals("10024", KPSuperSDK.getKPAppId());
        assertEquals(1, KPSuperSDK.getScreenType());
        String unity = out.toString();
        // Unlike the plugin test, nothing is granted before this start, and the launch is expected
        // to send OnHackDetected to GameMain with a JSON msg of InitFail.
        assertTrue(unity, unity.contains("UnitySendMessage GameMain OnHackDetected "));
        assertTrue(unity, unity.contains("\"msg\" : \"InitFail \""));
    }

    @Test
    public void answersNotchAndShowsTheOfflineNotice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(MainActivity.hasNotchInScreen(activity));

        // Called on the main thread here; the next test makes the same call from another thread.
        activity.OpenDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Title, message and both button labels are compared exactly, so any text change in
        // OpenDialog must be matched here.
        assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
        assertEquals("该账号在另一台Android设备上登录。", shadowOf(dialog).getMessage().toString());
        assertEquals("重新登陆", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void theGamesOwnThreadGetsTheLoginNoticeAndTheOfflineNotice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout and OpenDialog are called from a plain thread, as the game's own thread would
        // call them.
        Thread game = new Thread(() -> {
            activity.Logout(activity);
            activity.OpenDialog();
        });
        game.start();
        game.join();
        // Runs whatever those calls posted to the main looper, so the toast and dialog exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pluginsOfTheConfigReceiveTheEvents() throws Exception {
        // Checked before any activity is built, so these two events must come from the
        // application's start.
        assertTrue(logged("plugin_reyun", "onProxyAttachBaseContext"));
        assertTrue(logged("plugin_share", "onApplicationCreate"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Completes the lifecycle so all six activity events can be checked for both plugins.
        controller.pause().stop().destroy();
        for (String event : new String[] { "onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy" }) {
            assertTrue(event, logged("plugin_reyun", event));
            assertTrue(event, logged("plugin_share", event));
        }

        // The grant must come before the activity is built for its Auth to go through; settle lets
        // the auth finish before the plugin_share log is read.
        StandInHelper.grant();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.Auth(activity);
        StandInHelper.settle();
        assertTrue(logged("plugin_share", "auth"));

        // Reads KPPluginListener's private component list by reflection; its first entry must be a
        // PluginListener.
        Field listeners = KPPluginListener.class.getDeclaredField("component");
        listeners.setAccessible(true);
        List<?> loaded = (List<?>) listeners.get(KPPluginListener.getInstance());
        assertTrue(loaded.get(0) instanceof PluginListener);
    }

    /** The device answers the activity's last permission request (granting also grants it on the device). */
    private static void answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only a grant changes device state; a denial leaves the permission ungranted, so the
        // later checkSelfPermission sees false.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Replies with the same request code and permissions, and one result for the single
        // permission asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { result });
    }

    @Test
    public void aPermissionUnityAsksForReachesTheGamesListenerGrantedOrDenied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> heard = new ArrayList<String>();
        // The listener receives the request code, permission name and result; per PackageManager,
        // 0 is granted and -1 denied.
        activity.setRequestPermissionListener((code, name, result) -> heard.add(code + " " + name + " " + result));
        assertFalse(UnityPermission.checkSelfPermission(Manifest.permission.CAMERA));

        // UnityPermission is given no activity; answer reads the request it made back from this
        // activity's shadow.
        UnityPermission.requestPermission(Manifest.permission.CAMERA, 7);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(UnityPermission.checkSelfPermission(Manifest.permission.CAMERA));
        UnityPermission.requestPermission(Manifest.permission.RECORD_AUDIO, 8);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(UnityPermission.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        // The order shows each answer is delivered before the next request is made.
        assertEquals("[7 android.permission.CAMERA 0, 8 android.permission.RECORD_AUDIO -1]", heard.toString());
    }
}
