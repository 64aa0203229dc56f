/*
 * Opens the dkp channel's cashier for a pay request and walks it to the web pay page. start()
 * checks the goods name, the amount shown as 6.00 and the preselected pay way, then picks the bank
 * row and taps pay. The tests then read the signed query of the loaded URL, or call the page's
 * JavaScript interface directly, or go back and quit. unity() collects the pay messages the game
 * received, so each test compares one joined string.
 */
package com.beltato.supersdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.supersdk.components.TestChannel;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;

/** The cashier of a deep channel other than beltato: pay ways, then the signed pay page and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPayDialogTest {

    @Rule public final Printed out = new Printed();

    @Before
    public void start() throws Exception {
        TestChannel.install();
        MainActivity activity = StandInHelper.startGame().get();
        Screen.channel("dkp");
        activity.Auth(activity);
        StandInHelper.settle();
        activity.Pay(activity, "6", "r1", "10", "勇者", "G-1", "goods1", "1", "钻石", "10", "60钻石", "");
        StandInHelper.settle();
        assertEquals("60钻石", ((TextView) Screen.find("kp_pay_name")).getText().toString());
        assertEquals("6.00", ((TextView) Screen.find("kp_tv_real_count")).getText().toString());
        // The first pay way is selected by default before any tap.
        assertTrue(((RadioButton) Screen.find("kp_rb_alipay")).isChecked());
        Screen.click("kp_ll_bank");
        Screen.click("kp_btn_pay");
        StandInHelper.settle();
    }

    @After
    public void stop() {
        StandInHelper.resetSdk();
        Screen.reset();
    }

    /** The pay results the game heard, one a line. */
    private String unity() {
        StringBuilder sb = new StringBuilder();
        for (String line : out.toString().split("\n")) {
            if (line.contains("Beltato OnPay")) {
                // Lines are joined with no separator, so a second pay message would break the
                // equality checks.
                sb.append(line.trim());
            }
        }
        return sb.toString();
    }

    @Test
    public void theSignedPayPageReportsSuccessAndReturnsToTheGame() throws Exception {
        String url = shadowOf(Screen.page()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://web.sdk.vendor.example/pay/index?"));
        Map<String, String> sent = Screen.signedQuery(url);
        // The page receives the amount with one decimal, 6.0, while the cashier shows 6.00.
        assertEquals("6.0", sent.get("amount"));
        assertEquals("G-1", sent.get("orderid"));
        assertEquals("goods1", sent.get("goodsid"));
        assertEquals("6", sent.get("paytype"));
        assertEquals("0", sent.get("isvm"));

        ((WebPayDialog) shadowOf(Screen.page()).getJavascriptInterface("beltato")).onPaySuccess();
        // The interface call only records the result; the game hears it once the page calls
        // returnBussiness.
        Screen.js("returnBussiness");
        StandInHelper.settle();
        // Returning to the game closes the page.
        assertNull(Screen.page());
        assertEquals("UnitySendMessage Beltato OnPaySuccess", unity());
    }

    @Test
    public void aFailureOnThePageReachesTheGame() throws Exception {
        ((WebPayDialog) shadowOf(Screen.page()).getJavascriptInterface("beltato")).onPayFailed();
        Screen.js("returnBussiness");
        StandInHelper.settle();
        assertEquals("UnitySendMessage Beltato OnPayFailed", unity());
    }

    @Test
    public void leavingThePageWithoutAResultCancels() {
        // Back brings up a quit prompt; confirming it closes the page and reports a cancel, since
        // no result was recorded.
        Screen.back();
        StandInHelper.settle();
        Screen.click("kp_btn_quit");
        StandInHelper.settle();
        assertNull(Screen.page());
        assertEquals("UnitySendMessage Beltato OnPayCancel", unity());
        assertFalse(out.toString().contains("OnPaySuccess"));
    }
}
