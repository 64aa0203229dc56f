/*
 * Tests what happens to MainActivity.Pay in the local server setup: argument checks, a lock
 * against a second Pay, the minor notice, channel goods and the cashier. Outcomes are read from
 * "UnitySendMessage Beltato OnPay…" lines in the Printed output and from the server's request log.
 * stop restores the SuperSdkApi state tests change (an empty notice param, no goods, pay ways "1"
 * and "6") and resets the SDK, so the next test starts from those values.
 */
package com.beltato.supersdk.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.netcallback.GoodsListCallback;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.Cashier;
import launcher.PayUsers;
import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;
import standin.PayAccountApi;
import standin.PayOrderApi;
import standin.StandInServer;
import standin.SuperSdkApi;

/** The SDK core's rules on the game's Pay (PayController): checks, lock, anti-addiction, goods and pay ways. */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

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
        SuperSdkApi api = server.api(SuperSdkApi.class);
        api.params.put("1002006", "");
        api.goods.clear();
        api.payWays.clear();
        api.payWays.addAll(Arrays.asList("1", "6"));
        StandInHelper.resetSdk();
    }

    private void pay(String attach) {
        // Every argument is fixed except attach; the seventh is the count and the tenth the custom
        // text, which the first test breaks one at a time.
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "礼包", attach);
    }

    /** Whether a Pay went out since that many requests: its first is the anti-addiction check. */
    private boolean paySent(int since) {
        // since is the log size taken before the Pay, so only later requests count; a params
        // request means the Pay passed its checks.
        List<String> requests = server.requests();
        return requests.subList(since, requests.size()).contains("super.sdk.vendor.example/api/params");
    }

    private int payResults() {
        // The -1 limit keeps trailing empty pieces, so the count equals the number of occurrences;
        // OnPayCancel and OnPayFailed also match the prefix.
        return out.toString().split("Beltato OnPay", -1).length - 1;
    }

    @Test
    public void aBadCountOrAnEmptyCustomTextSendsNothing() {
        activity.Auth(activity);
        StandInHelper.settle();
        int sent = server.requests().size();
        // A count of "一" is not a number, and the next call has empty custom text; neither one
        // reaches the server.
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "一", "元宝", "10", "礼包", "");
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "", "");
        StandInHelper.settle();
        assertFalse(paySent(sent));
        assertEquals(0, payResults());

        // the same Pay with its custom text goes on to the anti-addiction check
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "礼包", "");
        StandInHelper.settle();
        assertTrue(paySent(sent));
    }

    @Test
    public void anotherChannelWithoutPayWaysOrdersTheChannelGoodsAndGoesStraightToTheCashier() throws Exception {
        PayUsers.loggedIn(activity);
        // In another channel with no pay ways, the goods entry maps the game's goods1 to the
        // channel goods id ch-60.
        Screen.channel("dkp");
        SuperSdkApi api = server.api(SuperSdkApi.class);
        api.payWays.clear();
        Map<String, String> goods = new HashMap<String, String>();
        goods.put("GamePriceID", "goods1");
        goods.put("CanalPriceID", "ch-60");
        goods.put("ProductName", "60元宝");
        goods.put("Numbers", "60");
        goods.put("GamePrice", "6");
        api.goods.add(goods);
        pay("att1");
        assertTrue(PayUsers.settleUntil(() -> PayUsers.screens().contains("WebPayDialog"), 5000));

        // The last order created holds the channel goods id, the game order id, and the attach
        // value under deepattach.
        Map<String, String> created = new ArrayList<Map<String, String>>(api.orders.values()).get(api.orders.size() - 1);
        assertEquals("ch-60", created.get("goodsid"));
        assertEquals("order1", created.get("gameorderid"));
        assertEquals("att1", created.get("deepattach"));
        Cashier.open();
        Map<String, Map<String, String>> cashier = server.api(PayOrderApi.class).orders;
        Map<String, String> shown = new ArrayList<Map<String, String>>(cashier.values()).get(cashier.size() - 1);
        // The cashier shows the same order id, but with the game's goods id rather than the
        // channel's.
        assertEquals(created.get("orderid"), shown.get("orderid"));
        assertEquals("goods1", shown.get("goodsid"));
    }

    @Test
    public void aSecondPayWithinTheLockIsCancelledWithoutARequest() {
        PayUsers.loggedIn(activity);
        pay("");
        // The first Pay's dialog is awaited so the lock is held when the second Pay comes.
        assertTrue(PayUsers.settleUntil(() -> PayUsers.screens().contains("WebPayDialog"), 2500));
        int sent = server.requests().size();
        pay("");
        assertTrue(out.toString(), out.heard("UnitySendMessage Beltato OnPayCancel", 10000));
        assertFalse(paySent(sent));
    }

    @Test
    public void aMinorSeesTheNoticeThenFails() {
        PayAccountApi.Account minor = PayUsers.register(PayUsers.newName(), "", PayUsers.PASSWORD);
        // The account is given an id card so the anti-addiction check treats it as a minor; the
        // notice then shows the text the test stores under that param key.
        minor.idcard = "11010120150101123X";
        PayUsers.login(activity, minor.name, PayUsers.PASSWORD);
        server.api(SuperSdkApi.class).params.put("1002006", "未满18周岁不能充值");
        pay("");
        assertTrue(PayUsers.settleUntil(() -> Screen.find("kp_float_notify_content") != null, 5000));
        assertEquals("未满18周岁不能充值", PayUsers.text("kp_float_notify_content"));
        // While the notice is shown, no Pay outcome of any kind has been sent.
        assertFalse(out.toString().contains("OnPay"));

        // Closing the notice fails the Pay, and no pay dialog opens.
        PayUsers.tap("beltato_complete_go_game_bt");
        assertTrue(out.toString(), out.heard("UnitySendMessage Beltato OnPayFailed", 10000));
        assertFalse(PayUsers.screens().contains("WebPayDialog"));
    }

    @Test
    public void aGoodsListAnswerWithoutItsSignFailsTheGoodsList() {
        final boolean[] failed = {false};
        new GoodsListCallback(activity) {
            @Override
            public void onGoodsLoaded(Map<String, GoodsInfo> result) {
            }

            @Override
            public void onGoodsFailed() {
                failed[0] = true;
            }
        }.onHttpResult(200, "{\"code\":0,\"msg\":\"系统繁忙\"}");
        assertTrue(failed[0]);
    }
}
