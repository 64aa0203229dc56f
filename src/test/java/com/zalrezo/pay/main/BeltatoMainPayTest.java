package com.zalrezo.pay.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorberen.alchemiastory.beltato.MainActivity;
import com.zalrezo.pay.constants.PayConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import launcher.Cashier;
import launcher.PayUsers;
import launcher.Printed;
import launcher.StandInHelper;
import standin.PaidOrder;
import standin.PayOrderApi;
import standin.StandInServer;

/** The game's Pay, logged in, through the pay SDK's cashier and back, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BeltatoMainPayTest {

    /**
     * Its toString() is passed as the assertion message, so a failed wait shows everything printed
     * so far.
     */
    @Rule public final Printed out = new Printed();
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInHelper.start();
        activity = StandInHelper.startGame().get();
    }

    @After
    public void stop() {
        // A public static field outlives the test, so it is put back to the Android value before
        // the SDK is reset for the next test.
        PayConstants.NET_DEVICE_TYPE = PayConstants.DEVICE_TYPE_ANDROID;
        StandInHelper.resetSdk();
    }

    private void pay(String attach) {
        // The arguments map by position: "6" becomes amount, "role1" roleid, "10" userlevel,
        // "Hero" rolename, "order1" orderid, "goods1" goodsid, "1" goodscount, and attach becomes
        // deepattach.
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "礼包", attach);
    }

    private Map<String, String> lastOrder() {
        // Takes the final entry in the map's iteration order; with no order recorded, size() - 1
        // is -1 and get throws IndexOutOfBoundsException.
        return new ArrayList<Map<String, String>>(server.api(PayOrderApi.class).orders.values())
                .get(server.api(PayOrderApi.class).orders.size() - 1);
    }

    @Test
    public void theOrderReachesTheCashierAndItsUnpaidAnswerFails() throws Exception {
        PayUsers.loggedIn(activity);
        // Kept so the test can check that the screen stack is back to this state once the payment
        // fails.
        String before = PayUsers.screens();
        pay("att1");
        assertTrue(PayUsers.settleUntil(() -> PayUsers.screens().contains("WebPayDialog"), 5000));

        Cashier.open();
        Map<String, String> order = lastOrder();
        // The amount passed as "6" arrives as "6.0", so it goes through a decimal form on the way.
        assertEquals("6.0", order.get("amount"));
        assertEquals("order1", order.get("orderid"));
        assertEquals("role1", order.get("roleid"));
        assertEquals("Hero", order.get("rolename"));
        assertEquals("10", order.get("userlevel"));
        assertEquals("goods1", order.get("goodsid"));
        assertEquals("1", order.get("goodscount"));
        assertEquals("att1", order.get("deepattach"));

        Cashier.pay();
        assertTrue(out.toString(), out.heard("UnitySendMessage Beltato OnPayFailed", 10000));
        assertEquals(before, PayUsers.screens());
        assertFalse(out.toString().contains("OnPaySuccess"));
    }

    @Test
    public void aPaidOrderSucceedsAndAsksForTheVouchersItBrought() throws Exception {
        PayUsers.loggedIn(activity);
        // Set before Pay so the order this test makes is answered as paid; the first test skips it
        // and gets OnPayFailed.
        PaidOrder.next();
        pay("");
        // The wait's result is not asserted here, but Cashier.open throws IllegalStateException if
        // the cashier web view never appeared.
        PayUsers.settleUntil(() -> PayUsers.screens().contains("WebPayDialog"), 5000);
        Cashier.open();
        Cashier.pay();
        assertTrue(out.toString(), out.heard("UnitySendMessage Beltato OnPaySuccess", 10000));
        assertTrue(PayUsers.settleUntil(() -> server.requests().contains("pay.sdk.vendor.example/api/25"), 5000));
    }
}
