package com.beltato.supersdk.components;

import static org.junit.Assert.assertEquals;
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

import launcher.StandInHelper;
import standin.StandInServer;

/** The rules of the game's Pay before anything reaches the pay screens. */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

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
        activity.Auth(activity);
        StandInHelper.settle();
    }

    @After
    public void stop() {
        System.setOut(stdout);
        StandInHelper.resetSdk();
    }

    private int payResults() {
        return out.toString().split("Beltato OnPay", -1).length - 1;
    }

    @Test
    public void aBadCountOrAnEmptyCustomTextSendsNothing() {
        int sent = server.received();
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "一", "元宝", "10", "礼包", "");
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "", "");
        StandInHelper.settle();
        assertEquals(sent, server.received());
        assertEquals(0, payResults());

        // the same Pay with its custom text goes on to the anti-addiction check
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "礼包", "");
        StandInHelper.settle();
        assertTrue(server.requests().subList(sent, server.received()).contains("super.sdk.vendor.example/api/params"));
    }
}
