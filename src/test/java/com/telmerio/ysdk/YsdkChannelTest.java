/*
 * Drives the Tencent-store build through the YSDK channel under TencentRunner. Before each test
 * the game activity is started, authorised, and must already have sent OnAuthSuccess to Unity.
 * Tests log in by tapping the QQ or WeChat image on the channel's screens, then pay, log out and
 * exit, reading results from the UnitySendMessage text, the server's recorded requests and orders,
 * the Android log and the player's pending-order preferences. Because the channel keeps singletons
 * and statics, the after-test step nulls them by reflection and empties the static order map so no
 * state carries into the next test.
 */
package com.telmerio.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltato.dkp.KPSuperCallBackManager;
import com.beltato.dkpplugin.ysdk.BeltatoDkpManager;
import com.beltato.dkpplugin.ysdk.YSDKShareCallback;
import com.beltato.dkpplugin.ysdk.YSDKShareRet;
import com.beltato.dkpplugin.ysdk.YSDKUserInfo;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.lorberen.alchemiastory.beltato.MainActivity;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.dialog.AutoLoginDialog;
import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.telmerio.ysdk.dialog.PayWaitDialog;
import com.telmerio.ysdk.dialog.PayingDialogManager;
import com.telmerio.ysdk.protect.Bodyguard;
import com.tencent.ysdk.api.PaidRecharge;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import launcher.Printed;
import launcher.StandInHelper;
import launcher.TencentRunner;
import launcher.YsdkScreen;
import standin.SuperSdkApi;
import standin.YsdkApi;

/** The Tencent-store variant: the YSDK channel's login, pay, logout, exit and statics, started as the game does. */
@RunWith(TencentRunner.class)
public class YsdkChannelTest {

    /**
     * Resource names tapped on LoginWaySelectDialog to choose QQ or WeChat login.
     */
    private static final String QQ = "beltato_test_qq_image_left";
    private static final String WX = "beltato_test_weixin_image_right";

    @Rule public final Printed out = new Printed();
    private MainActivity activity;
    /**
     * The tests read its received requests, orders and logs, and put balances into it to make a
     * player's money arrive.
     */
    private YsdkApi server;

    @Before
    public void startAndAuth() {
        server = StandInHelper.start().api(YsdkApi.class);
        // Emptied so received.get(0) and received.get(1) refer to this test's own first requests.
        server.balances.clear();
        server.received.clear();
        activity = StandInHelper.startGame().get();
        activity.Auth(activity);
        StandInHelper.settle();
        // Every test starts authorised; a failure here means startup or auth broke, not the test's
        // own flow.
        assertTrue(unity(), unity().contains("UnitySendMessage Beltato OnAuthSuccess"));
    }

    @After
    public void reset() throws Exception {
        // These calls go through the live instances, so they come before the reflective clears
        // below.
        PayingDialogManager.closeDialog();
        Bodyguard.getInstances().setProposer("");
        StandInHelper.resetSdk();
        clear(YSDKSDK.class, "instance");
        clear(Bodyguard.class, "INSTANCE");
        clear(KPSuperCallBackManager.class, "callBackManager");
        clear(ExtraParams.class, "mInstance");
        ((Map<?, ?>) field(ExtraParams.class, "needPayOrders").get(null)).clear();
        clear(LoginWaySelectDialog.class, "INSTANCE");
        YSDKUserListener.setAutoLoginNotify(false);
    }

    @Test
    public void logsInByTheChosenWayAndTakesTheRecordedLoginByItself() {
        // With no recorded login, the way-selection dialog comes first.
        activity.Login(activity, "");
        StandInHelper.settle();
        assertTrue(YsdkScreen.dialogs().get(0) instanceof LoginWaySelectDialog);
        YsdkScreen.tap(QQ);
        // waitFor rather than a single settle, since the login finishes on the channel's own
        // threads.
        assertTrue(waitFor(() -> count("OnLoginSuccess") == 1));
        // The open id in YSDK's login record must be the Username sent to Unity.
        String qq = openId();
        assertTrue(unity(), unity().contains("\"Username\":\"" + qq + "\""));

        // the login is recorded: the next one waits on the auto-login screen, then takes it
        activity.Login(activity, "");
        StandInHelper.settle();
        assertTrue(YsdkScreen.dialogs().get(0) instanceof AutoLoginDialog);
        // No tap is made; the second OnLoginSuccess must arrive from the auto-login screen by
        // itself.
        assertTrue(waitFor(() -> count("OnLoginSuccess") == 2));
        assertEquals(qq, openId());
        assertTrue(KPSuperSDK.isLogged(RuntimeEnvironment.getApplication()));

        // After logout the next Login shows the way selection again, and WeChat gives a different
        // open id.
        activity.Logout(activity);
        StandInHelper.settle();
        assertTrue(unity(), unity().contains("UnitySendMessage Beltato OnLogout false"));
        assertFalse(KPSuperSDK.isLogged(RuntimeEnvironment.getApplication()));
        activity.Login(activity, "");
        StandInHelper.settle();
        YsdkScreen.tap(WX);
        assertTrue(waitFor(() -> count("OnLoginSuccess") == 3));
        assertFalse(qq.equals(openId()));
        assertTrue(unity(), unity().contains("\"Username\":\"" + openId() + "\""));
    }

    @Test
    public void aQqLoginCarriesItsVerifyUrlAndTheRoleUploadsReachTheSdkCore() throws Exception {
        SuperSdkApi core = StandInHelper.start().api(SuperSdkApi.class);
        // Counted before login so only this test's two uploads are compared.
        int roles = core.roles.size();
        login(QQ);
        // 15 is the length of "OnLoginSuccess ", so the line starts at the JSON of the latest
        // login and is cut at its newline.
        String line = unity().substring(unity().lastIndexOf("OnLoginSuccess ") + 15);
        JSONObject user = new JSONObject(line.substring(0, line.indexOf('\n')).trim());
        // Verifyurl must be built from this user's Openid and Token in exactly this query form.
        assertEquals("http://super.sdk.vendor.example/api/verify?openid=" + user.getString("Openid") + "&token="
                + user.getString("Token"), user.getString("Verifyurl"));

        activity.UpLoadUserGameData(activity, "s1", "一服", "100", "0", "r1001", "勇者", "1700000000", "12", "1700000000", "1");
        activity.UpLoadUserGameData(activity, "s1", "一服", "100", "0", "r1002", "法师", "1700000000", "13", "1700000000", "6");
        // The two uploads may reach the server in either order, so they are sorted by rolelevel
        // before comparing.
        assertTrue(waitFor(() -> core.roles.size() == roles + 2));
        List<Map<String, String>> sent = new ArrayList<Map<String, String>>(core.roles.subList(roles, roles + 2));
        // rolelevel is compared as text; "12" sorts before "13", which is enough for these two.
        sent.sort(Comparator.comparing(role -> role.get("rolelevel")));
        for (Map<String, String> role : sent) {
            assertEquals(user.getString("Openid"), role.get("openid"));
        }
        assertEquals("r1001 勇者 12", sent.get(0).get("roleid") + " " + sent.get(0).get("rolename") + " " + sent.get(0).get("rolelevel"));
        assertEquals("r1002 法师 13", sent.get(1).get("roleid") + " " + sent.get(1).get("rolename") + " " + sent.get(1).get("rolelevel"));
    }

    @Test
    public void cancelAndFailureFlagsEndTheLogin() {
        final List<String> heard = new ArrayList<String>();
        KPLoginCallBack game = new KPLoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
                heard.add("success");
            }

            public void onLoginFailed() {
                heard.add("failed");
            }

            public void onLoginCanceled() {
                heard.add("canceled");
            }
        };
        // Flags and ways are paired by index, one answer per login; the expected heard list shows
        // 1001 ending as canceled and 1004 and 2002 as failed.
        int[] flags = { 1001, 1004, 2002 };
        String[] ways = { QQ, QQ, WX };
        for (int i = 0; i < flags.length; i++) {
            YSDKApi.answerNextLogin(flags[i]);
            KPSuperSDK.login(activity, game, "");
            StandInHelper.settle();
            YsdkScreen.tap(ways[i]);
            StandInHelper.settle();
            // Toasts accumulate, so the 1004 round raises the count to 1 and the later round must
            // add none.
            if (i == 0) {
                assertEquals(0, ShadowToast.shownToastCount());
            } else if (i == 1) {
                assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
            }
        }
        // WeChat's cancel (2002) is a failure without a toast
        assertEquals(1, ShadowToast.shownToastCount());
        // A fourth login is dismissed with back on the way-selection screen and must reach the
        // game as canceled.
        KPSuperSDK.login(activity, game, "");
        StandInHelper.settle();
        YsdkScreen.back();
        StandInHelper.settle();
        assertEquals("[canceled, failed, failed, canceled]", heard.toString());
        assertFalse(KPSuperSDK.isLogin());
    }

    @Test
    public void paidRechargeWaitsUntilThePayServerHasTheMoney() throws Exception {
        login(QQ);
        String openid = openId();
        // Makes the next recharge report paid; without it the order ends unpaid, as in the
        // unpaid-order test.
        PaidRecharge.next();
        pay("6.5");
        // The wait dialog stays up while the order is unconfirmed.
        assertTrue(waitFor(() -> !YsdkScreen.dialogs().isEmpty() && YsdkScreen.dialogs().get(0) instanceof PayWaitDialog));
        Map<String, String> query = server.received.get(0);
        String orderid = query.get("orderid");
        // First request to the server: a query for the 6.5 price, answered 401.
        assertEquals("query 6.5 401", query.get("action") + " " + query.get("amount") + " " + query.get("answer"));
        // the recharge paid 65 (tenths of a yuan), which the order check now carries
        Map<String, String> check = server.received.get(1);
        // The pay check names the same orderid; until the balance arrives the order stays stored
        // with state 0 and nothing is sent to Unity.
        assertEquals("pay 65.0 " + orderid + " 0", check.get("action") + " " + check.get("amount") + " " + check.get("orderid") + " " + check.get("answer"));
        assertEquals(0, storedState(openid, orderid));
        assertFalse(unity().contains("OnPaySuccess"));

        // A balance of 65 lets a later check succeed: the dialog closes, OnPaySuccess is sent, the
        // server marks the order settled, and it leaves the stored list, so storedState gives -1.
        server.balances.put(openid, 65);
        assertTrue(waitFor(() -> unity().contains("UnitySendMessage Beltato OnPaySuccess")));
        assertTrue(YsdkScreen.dialogs().isEmpty());
        assertEquals("true", server.orders.get(orderid).get("settled"));
        assertEquals(-1, storedState(openid, orderid));
    }

    @Test
    public void cancellingThePayingWaitAsksFirstAndLeavesTheOrderStored() throws Exception {
        login(QQ);
        PaidRecharge.next();
        pay("6");
        assertTrue(waitFor(() -> !YsdkScreen.dialogs().isEmpty() && YsdkScreen.dialogs().get(0) instanceof PayWaitDialog));
        YsdkScreen.tap("beltato_paywait_cancel");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消订单处理吗？", shadowOf(question).getMessage().toString());
        // 取消 on the confirmation only closes it, leaving the wait dialog up; 确定 below ends the
        // wait.
        YsdkScreen.press("取消");
        assertFalse(question.isShowing());
        assertTrue(YsdkScreen.dialogs().get(0) instanceof PayWaitDialog);

        YsdkScreen.tap("beltato_paywait_cancel");
        YsdkScreen.press("确定");
        // After a confirmed cancel Unity still gets OnPaySuccess, while the server order stays
        // unsettled and the order stays stored with state 0.
        assertTrue(waitFor(() -> unity().contains("UnitySendMessage Beltato OnPaySuccess")));
        assertTrue(YsdkScreen.dialogs().isEmpty());
        String orderid = server.received.get(0).get("orderid");
        assertEquals("false", server.orders.get(orderid).get("settled"));
        assertEquals(0, storedState(openId(), orderid));
    }

    @Test
    public void unpaidOrderEndsCancelledAndTheNextLoginSettlesIt() throws Exception {
        login(QQ);
        // Time right after login; the wait below counts from it.
        long checked = System.currentTimeMillis();
        String openid = openId();
        // No PaidRecharge.next here, so the recharge is unpaid and the order is stored as
        // ORDER_STATE_ERROR.
        pay("6");
        assertTrue(waitFor(() -> unity().contains("UnitySendMessage Beltato OnPayCancel")));
        String orderid = server.received.get(0).get("orderid");
        assertEquals(ExtraParams.ORDER_STATE_ERROR, storedState(openid, orderid));
        // The server's log records the cancel together with the order id.
        assertTrue(waitFor(() -> server.logs.toString().contains("ysdk支付取消:" + orderid)));
        activity.Logout(activity);
        StandInHelper.settle();

        // the money arrives; the next login (stored orders are checked at most every 8 s) finds the
        // network gone at its check: the check is tried again, once at the fallback host
        server.balances.put(openid, 60);
        // Sleeps until 8.2 s after checked; if 3 s have passed it sleeps 5.2 s, and if more than
        // 8.2 s it sleeps 0.
        Thread.sleep(Math.max(0, checked + 8200 - System.currentTimeMillis()));
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Kept so the network can be put back after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        login(QQ);
        // This log line is the retry switching the order's next request URL; the order is still
        // unsettled at this point.
        assertTrue(waitFor(() -> logged("request", "修改下次订单请求url:" + orderid)));
        assertEquals("false", server.orders.get(orderid).get("settled"));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back the retried check settles the order and it leaves storage.
        assertTrue(waitFor(() -> storedState(openid, orderid) == -1));
        Map<String, String> last = server.received.get(server.received.size() - 1);
        // The last request is a payerror action with source 1, answered 1.
        assertEquals("payerror 1 1", last.get("action") + " " + last.get("source") + " " + last.get("answer"));
    }

    @Test
    public void logoutExitAndTheGamesYsdkStatics() throws Exception {
        // The login type is -1 before any login and after logout; a WeChat login gives 2.
        assertEquals(-1, BeltatoDkpManager.getLoginType());
        login(WX);
        assertEquals(2, BeltatoDkpManager.getLoginType());
        YSDKUserInfo user = BeltatoDkpManager.getUserInfo();
        assertEquals(openId(), user.getOpenid());
        assertFalse(user.getAccessToken().isEmpty());

        BeltatoDkpManager.startYsdkVip();
        BeltatoDkpManager.startYsdkBbs();
        StandInHelper.settle();
        // The two calls are seen only in the log, as performFeature vplayer and performFeature
        // bbs.
        assertTrue(logged("YSDKStandIn", "performFeature vplayer"));
        assertTrue(logged("YSDKStandIn", "performFeature bbs"));

        final Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BeltatoDkpManager.setScreenCapturer(() -> shot);
        // The capturer ends up in YSDKApi's private static screenCapturer, and reading it back
        // must yield the same Bitmap the game's lambda returns.
        assertSame(shot, ((IScreenImageCapturer) field(YSDKApi.class, "screenCapturer").get(null)).caputureImage());
        final List<YSDKShareRet> shared = new ArrayList<YSDKShareRet>();
        BeltatoDkpManager.setShareCallBack(new YSDKShareCallback() {
            public void onSuccess(YSDKShareRet ret) {
                shared.add(ret);
            }

            public void onError(YSDKShareRet ret) {
            }

            public void onCancel(YSDKShareRet ret) {
            }
        });
        ShareRet ret = new ShareRet();
        ret.retMsg = "shared";
        ret.isFromCap = true;
        ((ShareCallBack) field(ShareApi.class, "callBack").get(ShareApi.getInstance())).onSuccess(ret);
        assertEquals("shared true", shared.get(0).retMsg + " " + shared.get(0).isFromCap);

        activity.Logout(activity);
        StandInHelper.settle();
        assertTrue(unity(), unity().contains("UnitySendMessage Beltato OnLogout false"));
        assertEquals(-1, BeltatoDkpManager.getLoginType());
        // Logout clears both the login type and the user info.
        assertNull(BeltatoDkpManager.getUserInfo());

        activity.ExitGame(activity);
        StandInHelper.settle();
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        YsdkScreen.press("取消");
        StandInHelper.settle();
        // 取消 on the exit dialog sends nothing to Unity; only 确定 on a second attempt sends
        // OnExitGame.
        assertFalse(unity().contains("OnExitGame"));
        activity.ExitGame(activity);
        StandInHelper.settle();
        YsdkScreen.press("确定");
        assertTrue(unity(), unity().contains("UnitySendMessage Beltato OnExitGame"));
    }

    private void login(String way) {
        // Counted first so the wait ends on this login's message, not on an earlier one.
        int before = count("OnLoginSuccess");
        activity.Login(activity, "");
        StandInHelper.settle();
        YsdkScreen.tap(way);
        assertTrue(waitFor(() -> count("OnLoginSuccess") == before + 1));
    }

    private void pay(String price) {
        // The price is sent as the amount and, with "0元宝" appended, as the product name: pay("6")
        // sends "60元宝".
        activity.Pay(activity, price, "r1", "10", "Hero", "game-order", "", "1", "元宝", "10", price + "0元宝", "");
    }

    private String unity() {
        return out.toString();
    }

    private int count(String method) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one is the number of occurrences
        // even when the text ends with one: two messages give three pieces, so 2.
        return unity().split("UnitySendMessage Beltato " + method, -1).length - 1;
    }

    private static String openId() {
        UserLoginRet ret = new UserLoginRet();
        // Fills ret from YSDK's record of the last login.
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    /** The stored state of that order in the player's pending-order file, -1 when not there. */
    private static int storedState(String openid, String orderid) {
        try {
            // Pending orders sit in the preferences file named SettingFile plus openid, as a JSON
            // array under strs, with str1 the order id and str4 its state; a missing key reads as
            // "[]" and so gives -1.
            JSONArray orders = new JSONArray(RuntimeEnvironment.getApplication()
                    .getSharedPreferences(ExtraParams.SettingFile + openid, 0).getString("strs", "[]"));
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (orderid.equals(o.getString("str1"))) {
                    return o.getInt("str4");
                }
            }
            return -1;
        } catch (Exception e) {
            // Rethrown unchecked so the waitFor lambdas can call this without a try.
            throw new IllegalStateException(e);
        }
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Settles until done, through quiet spells (the channel's own timers run on threads). */
    private static boolean waitFor(BooleanSupplier done) {
        // Gives up after 20 s of wall time; settleUntil can return false after a quiet spell while
        // the channel's timers are still pending, so it is called again until the deadline, and
        // the condition gets one last check.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (StandInHelper.settleUntil(done)) {
                return true;
            }
        }
        return done.getAsBoolean();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // The null receiver means this works only on static fields.
        field(type, name).set(null, null);
    }
}
