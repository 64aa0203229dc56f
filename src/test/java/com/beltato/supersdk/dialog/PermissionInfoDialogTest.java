/*
 * Drives Auth on a fresh MainActivity through the permission notice. answer() opens the notice and
 * checks its title. It then taps the open button, asserts the three permissions requested and
 * feeds back one result for all of them. Each test then reads either what reached the game or the
 * last alert dialog. start() installs TestChannel and starts StandInHelper before the activity is
 * built. stop() resets the SDK and Screen so the next test again begins with nothing granted.
 */
package com.beltato.supersdk.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.beltato.supersdk.components.TestChannel;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;

/** Auth on a device that has not granted the SDK's permissions yet. */
@RunWith(RobolectricTestRunner.class)
public class PermissionInfoDialogTest {

    /**
     * The order matters, because assertArrayEquals compares this array element by element with the
     * array the SDK actually requested.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
    /**
     * Captures printed output; the tests search it for the messages sent to the game, so it must
     * be a rule that is fresh for each test.
     */
    @Rule public final Printed out = new Printed();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        StandInHelper.start();
        TestChannel.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        StandInHelper.resetSdk();
        Screen.reset();
    }

    /** The notice, its open button, and the system's answer to the request it makes. */
    private void answer(int result) {
        activity.Auth(activity);
        StandInHelper.settle();
        assertEquals("AlchemiaStory需要下列权限才可正常使用", ((TextView) Screen.find("kp_pms_title")).getText().toString());
        Screen.click("kp_btn_open");
        StandInHelper.settle();
        // The last request the activity made is the one the open button triggered; its request
        // code is reused below so the SDK's handler accepts the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The grant is also recorded on the application shadow, so any later permission check by
        // the SDK agrees with the granted codes passed next.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        }
        // One result code per permission, all the same, so the SDK sees either a full grant or a
        // full refusal and never a mix.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] { result, result, result });
        StandInHelper.settle();
    }

    @Test
    public void theNoticeAsksForThePermissionsAndAuthGoesOnOnceGranted() {
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnAuthSuccess"));
    }

    @Test
    public void refusedPermissionsStopAuthWithAHintToTheSettings() {
        answer(PackageManager.PERMISSION_DENIED);
        // The check looks for any OnAuth message, so neither success nor failure may reach the
        // game once the permissions are refused.
        assertFalse(out.toString().contains("OnAuth"));
        assertEquals("请授予相关权限，否则程序无法正常运行", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
