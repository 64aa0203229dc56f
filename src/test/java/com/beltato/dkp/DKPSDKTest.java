/*
 * Robolectric tests that drive the game's MainActivity entry points (Auth, Login, Logout,
 * UpLoadUserGameData, ExitGame) and judge the outcome in three ways: text the SDK prints, gathered
 * by the Printed rule and checked through heard; requests recorded by the server started before
 * each test; and screens looked up by resource name through Screen. Each test gets a fresh server
 * and game activity, with settle run before the test calls in, and resetSdk afterwards clears SDK
 * state so one test's login does not carry into the next. PayUsers registers accounts under new
 * names or phones, so tests never share an account.
 */
package com.beltato.dkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltato.supersdk.api.KPSuperSDK;
import com.lorberen.alchemiastory.beltato.MainActivity;
import com.zalrezo.pay.main.BeltatoMainPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import launcher.PayUsers;
import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;
import standin.PayAccountApi;
import standin.StandInServer;

/** The dkp channel over the pay SDK, as the game calls it through MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DKPSDKTest {

    /**
     * Collects everything printed during a test; heard passes 15000 as the limit for a text to
     * show up, so callbacks that arrive after the calling method returns can still be matched.
     */
    @Rule public final Printed out = new Printed();
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInHelper.start();
        activity = StandInHelper.startGame().get();
        StandInHelper.settle();
    }

    @After
    public void stop() {
        StandInHelper.resetSdk();
    }

    private boolean heard(String text) {
        return out.heard(text, 15000);
    }

    @Test
    public void authThenLoginByNameOnTheLoginScreenReachesTheGame() {
        // The phone is empty, so the login screen is filled in with the name; the same password is
        // typed there later.
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234");

        activity.Auth(activity);
        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnAuthSuccess"));
        // Auth must have sent the authorization request, not just reported success.
        assertTrue(server.requests().toString(), server.requests().contains("pay.sdk.vendor.example/api/170"));

        activity.Login(activity, "");
        // The login screen opens after Login returns, so the test waits for its button before
        // typing.
        PayUsers.settleUntil(() -> Screen.find("beltato_pay_login_login_bt") != null, 5000);
        PayUsers.loginOnTheScreen(user.name, "pass1234");

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnLoginSuccess"));
        // The success message carries JSON whose Username and Token must be those of the account
        // registered above.
        assertTrue(out.toString(), out.toString().contains("\"Username\":\"" + user.name + "\""));
        assertTrue(out.toString(), out.toString().contains("\"Token\":\"" + user.token + "\""));
        assertFalse(out.toString().contains("OnLoginFailOrCancel"));
    }

    @Test
    public void authorizationRefusedByThePayServerFailsTheAuth() {
        // The server's app list is copied and emptied so the authorization is refused, then
        // restored in finally so later tests can still authorize even if an assertion fails.
        List<String> apps = new java.util.ArrayList<String>(PayAccountApi.APPS);
        PayAccountApi.APPS.clear();
        try {
            activity.Auth(activity);
            assertTrue(out.toString(), heard("UnitySendMessage Beltato OnAuthFailed"));
            assertFalse(out.toString().contains("OnAuthSuccess"));
        } finally {
            PayAccountApi.APPS.addAll(apps);
        }
    }

    @Test
    public void loginByPhoneAndPassword() {
        PayAccountApi.Account user = PayUsers.register("", PayUsers.newPhone(), "pass1234");
        PayUsers.openLoginScreen(activity);

        PayUsers.loginOnTheScreen(user.phone, "pass1234");

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnLoginSuccess"));
        assertTrue(out.toString(), out.toString().contains("\"Openid\":\"" + user.openid + "\""));
        // A phone login must also be recorded as one in the stored login result, with
        // getIsTelLogin equal to "1".
        assertEquals("1", com.zalrezo.pay.util.UserUtil.getLoginResult().getIsTelLogin());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndLogsNobodyIn() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234");
        PayUsers.openLoginScreen(activity);

        PayUsers.loginOnTheScreen(user.name, "pass9999");

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnLoginFailOrCancel"));
        // The server's message is shown as a toast, nobody is logged in, and the login screen
        // stays open for another try.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(out.toString().contains("OnLoginSuccess"));
        assertFalse(BeltatoMainPay.isLogin());
        assertTrue(PayUsers.screens(), Screen.find("beltato_pay_login_login_bt") != null);
    }

    @Test
    public void backOnTheLoginScreenReportsTheCancel() {
        PayUsers.openLoginScreen(activity);

        Screen.back();
        StandInHelper.settle();

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnLoginFailOrCancel"));
        // Closing the screen must reach the listener's cancel path, which is logged under the tag
        // "sdk".
        assertTrue(ShadowLog.getLogsForTag("sdk").toString().contains("BeltatoListener.onLoginCanceled"));
        assertNull(Screen.find("beltato_pay_login_login_bt"));
    }

    @Test
    public void loginWhileTheChannelIsNotAuthorizedAuthorizesFirst() {
        activity.Auth(activity);
        // heard is used only to wait for the first authorization; the request count is taken after
        // release, so Login must add exactly one more authorization request.
        heard("OnAuthSuccess");
        KPSuperSDK.release();
        int authorizations = Collections.frequency(server.requests(), "pay.sdk.vendor.example/api/170");

        activity.Login(activity, "");

        assertTrue(PayUsers.settleUntil(() -> Screen.find("beltato_pay_login_login_bt") != null, 10000));
        assertEquals(authorizations + 1, Collections.frequency(server.requests(), "pay.sdk.vendor.example/api/170"));
    }

    @Test
    public void logoutTellsTheGameOnlyWhenSomeoneIsLoggedIn() {
        // Before any login, Logout only shows a toast; after loggedIn, the same call reports
        // OnLogout false to the game.
        activity.Logout(activity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        PayUsers.loggedIn(activity);

        activity.Logout(activity);

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnLogout false"));
        assertFalse(BeltatoMainPay.isLogin());
    }

    @Test
    public void roleDataOfRoleCreationAndGameStartReachesThePayServer() {
        PayAccountApi.Account user = PayUsers.loggedIn(activity);
        int roles = PayAccountApi.roles().size();

        // Two uploads for the same role that differ in level (12, then 13) and in the last
        // argument; the test waits until the server has recorded both.
        activity.UpLoadUserGameData(activity, "s1", "一服", "100", "0", "r1001", "勇者", "1700000000", "12", "1700000000", "1");
        activity.UpLoadUserGameData(activity, "s1", "一服", "100", "0", "r1001", "勇者", "1700000000", "13", "1700000000", "6");
        PayUsers.settleUntil(() -> PayAccountApi.roles().size() == roles + 2, 5000);

        List<Map<String, String>> sent = PayAccountApi.roles().subList(roles, roles + 2);
        // The two uploads may arrive in either order, so they are sorted by Level; as strings,
        // "12" sorts before "13".
        sent.sort(Comparator.comparing(role -> role.get("Level")));
        // The first upload's fields, in the map's iteration order, are the user id, server name,
        // role name, role id and level.
        assertEquals("[" + user.userid + ", 一服, 勇者, r1001, 12]", sent.get(0).values().toString());
        assertEquals("13", sent.get(1).get("Level"));
        assertTrue(server.requests().contains("super.sdk.vendor.example/api/role"));
    }

    @Test
    public void aLevelThatIsNoNumberThrowsBeforeAnythingIsSent() {
        PayUsers.loggedIn(activity);
        // Only requests made after this point are checked, so the login's own requests do not
        // count.
        int sent = server.requests().size();
        try {
            // "twelve" is not a number, so the call must throw NumberFormatException before
            // returning; fail() catches the case where it does not.
            activity.UpLoadUserGameData(activity, "s1", "一服", "100", "0", "r1001", "勇者", "1700000000", "twelve", "1700000000", "1");
            fail();
        } catch (NumberFormatException e) {
            StandInHelper.settle();
            // no role upload (the login's own requests and the log library's uploads go on in the background)
            assertEquals("[]", server.requests().subList(sent, server.requests().size()).stream()
                    .filter(r -> r.endsWith("/api/role") || r.endsWith("/api/172")).collect(java.util.stream.Collectors.toList()).toString());
        }
    }

    @Test
    public void exitScreenExitsOnConfirmAndKeepsTheGameOnBack() {
        PayUsers.loggedIn(activity);

        activity.ExitGame(activity);
        assertTrue(PayUsers.settleUntil(() -> Screen.find("kp_btn_exit") != null, 5000));
        // Back closes the exit screen without exiting, and the player stays logged in.
        Screen.back();
        StandInHelper.settle();
        assertNull(Screen.find("kp_btn_exit"));
        assertTrue(BeltatoMainPay.isLogin());
        assertFalse(out.toString().contains("OnExitGame"));

        activity.ExitGame(activity);
        PayUsers.settleUntil(() -> Screen.find("kp_btn_exit") != null, 5000);
        // Confirming reports OnExitGame and logs the player out.
        PayUsers.tap("kp_btn_exit");

        assertTrue(out.toString(), heard("UnitySendMessage Beltato OnExitGame"));
        assertFalse(BeltatoMainPay.isLogin());
    }
}
