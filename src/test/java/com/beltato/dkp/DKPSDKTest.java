package com.beltato.dkp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import launcher.PayUsers;
import launcher.StandInHelper;
import standin.PayAccountApi;
import standin.StandInServer;

/** The dkp channel over the pay SDK, as the game calls it through MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DKPSDKTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInHelper.start();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInHelper.settle();
    }

    @After
    public void stop() {
        System.setOut(stdout);
        StandInHelper.resetSdk();
    }

    private boolean heard(String text) {
        return PayUsers.settleUntil(() -> out.toString().contains(text), 15000);
    }

    @Test
    public void authThenLoginByNameOnTheLoginScreenReachesTheGame() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234");

        activity.Auth(activity);
        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnAuthSuccess"));
        assertTrue(server.requests().toString(), server.requests().contains("pay.sdk.vendor.example/api/170"));

        activity.Login(activity, "");
        PayUsers.settleUntil(() -> PayUsers.view("beltato_pay_login_login_bt") != null, 5000);
        PayUsers.type("beltato_pay_login_accout_ed", user.name);
        PayUsers.type("beltato_pay_login_pwd_ed", "pass1234");
        PayUsers.tap("beltato_pay_login_login_bt");

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnLoginSuccess"));
        assertTrue(out.toString(), out.toString().contains("\"Username\":\"" + user.name + "\""));
        assertTrue(out.toString(), out.toString().contains("\"Token\":\"" + user.token + "\""));
        assertFalse(out.toString().contains("OnLoginFailOrCancel"));
    }
}
