/*
 * Drives the game activity through the float icon into the account centre and its sub-dialogs for
 * a freshly registered user, checking shown text, toasts, the dialog stack from PayUsers.screens()
 * and the account record that PayAccountApi changes. start() launches the game and lets pending
 * work settle, and stop() resets the SDK, so each test registers and logs in its own user. Profile
 * values are set on UserCenterApi before the centre opens, because the centre reads them when it
 * is shown. Steps that wait on a server reply settle, or poll with settleUntil, before their
 * result is asserted.
 */
package com.zalrezo.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberen.alchemiastory.beltato.MainActivity;
import com.zalrezo.pay.api.UserRenameCallback;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.widget.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import launcher.FloatIcon;
import launcher.PayUsers;
import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;
import standin.PayAccountApi;
import standin.UserCenterApi;

/** The float window and the account centre of a logged-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * Collects what is printed during a test; out.toString() is searched for the logout messages
     * the SDK sends to the game.
     */
    @Rule public final Printed out = new Printed();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The controller is kept so a test can pause and resume the activity and watch the float
        // icon follow.
        controller = StandInHelper.startGame();
        activity = controller.get();
        StandInHelper.settle();
    }

    @After
    public void stop() {
        StandInHelper.resetSdk();
    }

    /** A user of that phone (none when empty) logged in by name. */
    private PayAccountApi.Account login(String phone) {
        // A new name each time keeps accounts apart between tests; an empty phone registers the
        // user with no phone bound.
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), phone, PayUsers.PASSWORD);
        PayUsers.login(activity, user.name, PayUsers.PASSWORD);
        return user;
    }

    private void openCentre() {
        FloatIcon.tap();
        // screens() is a space-separated list of open dialog names, oldest first; the whole list
        // is the failure message, so a wrong top dialog shows the full stack.
        assertEquals(PayUsers.screens(), "AccountCenterDialog", last(PayUsers.screens()));
    }

    private static String last(String screens) {
        // Keeps the text after the last space, e.g. "AccountCenterDialog AccountSafeDialog" gives
        // "AccountSafeDialog"; with no space, lastIndexOf is -1 and the whole string is returned.
        return screens.substring(screens.lastIndexOf(' ') + 1);
    }

    private static int shown(String id) {
        // Resolves the id by its resource name in the app package, then searches every window from
        // Screen.windows() and returns the visibility of the first view found.
        int viewId = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        for (View root : Screen.windows()) {
            View v = root.findViewById(viewId);
            if (v != null) {
                return v.getVisibility();
            }
        }
        // A view missing from all windows fails the test instead of yielding a visibility.
        throw new AssertionError("no view " + id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFloatWindowOpensTheAccountCentreWithTheUsersInfo() {
        // The coin, VIP and growth values must be seeded before the centre opens, since they are
        // read when it is shown.
        PayAccountApi.Account user = login("");
        UserCenterApi.profile(user).coin = 88.5;
        UserCenterApi.profile(user).vip = 3;
        UserCenterApi.profile(user).growth = 620;
        assertTrue(FloatIcon.shown());

        // Pausing hides the float icon; after resume, settle lets it show again before it is
        // tapped.
        controller.pause();
        assertFalse(FloatIcon.shown());
        controller.resume();
        StandInHelper.settle();
        openCentre();

        // The float icon stays hidden while the centre is open.
        assertFalse(FloatIcon.shown());
        assertEquals(user.name, PayUsers.text("beltato_pay_showaccount_tv"));
        assertEquals("88.5", PayUsers.text("beltato_coin_value_tv"));
        // A VIP level of 3 is shown with a V prefix.
        assertEquals("V3", PayUsers.text("kp_vip_level_tv"));
        assertEquals("620", PayUsers.text("kp_growupvalue_tv"));
        String[] tabs = { "beltato_account_parent", "help_content_ly", "kp_page_msg_center" };
        String[] buttons = { "beltato_account_bt", "beltato_help_bt", "beltato_msg_bt" };
        // Tabs are tapped in reverse, 2 then 1 then 0, so each tap switches away from the tab
        // shown before; after each tap exactly the matching content is VISIBLE and the other two
        // are GONE.
        for (int tab = 2; tab >= 0; tab--) {
            PayUsers.tap(buttons[tab]);
            for (int other = 0; other < 3; other++) {
                assertEquals(buttons[tab] + " shows " + tabs[other], other == tab ? View.VISIBLE : View.GONE, shown(tabs[other]));
            }
        }
        // Leaving the centre by its return button brings the float icon back.
        PayUsers.tap("beltato_pay_return");
        assertTrue(FloatIcon.shown());
    }

    @Test
    public void aFractionalIntegralShowsAsItIs() {
        PayAccountApi.Account user = login("");
        UserCenterApi.profile(user).integral = 12.05;
        openCentre();
        // An integral of 12.05 is shown unrounded as "12.05".
        assertEquals("12.05", PayUsers.text("kp_vip_link_text_tv"));
    }

    @Test
    public void accountSafetyBindsAndChangesThePhoneAndTheEmail() throws Exception {
        PayAccountApi.Account user = login("");
        UserCenterApi.profile(user).cnName = "张三";
        UserCenterApi.profile(user).sex = "1";
        openCentre();
        PayUsers.tap("beltato_account_safe_bt");
        // With no phone or email bound, both rows show their unbound text; kp_vip_info_tv reads
        // 40% for this profile, which has a name and sex set and nothing bound.
        assertEquals("未绑定手机", PayUsers.text("pay_phone_num"));
        assertEquals("未绑定邮箱", PayUsers.text("beltato_edit_emaill_tv"));
        assertEquals("40%", PayUsers.text("kp_vip_info_tv"));

        // bind a phone: the current password, then the number and its SMS code
        PayUsers.tap("beltato_modify_phonenum");
        // Binding a phone first asks for the current password; its commit opens the number entry.
        Screen.type("beltato_modify_oldpwd_et", PayUsers.PASSWORD);
        PayUsers.tap("beltato_modify_commit_bt");
        // "1381234" has only seven digits, so the code request is refused with a toast.
        Screen.type("beltato_phonenum_input_et", "1381234");
        PayUsers.tap("beltato_phone_check_code_request_bt");
        assertEquals("请输入正确的手机号", toast());
        String phone = PayUsers.newPhone();
        Screen.type("beltato_phonenum_input_et", phone);
        PayUsers.tap("beltato_phone_check_code_request_bt");
        // Committing with the code field empty gives a toast and sends nothing.
        PayUsers.tap("beltato_phone_check_commit_tv");
        assertEquals("验证码不能为空", toast());
        Screen.type("beltato_check_code_input_et", "000000");
        PayUsers.tap("beltato_phone_check_commit_tv");
        // A wrong code leaves the account's phone unset and keeps the binding dialog on top.
        assertEquals("验证码错误", toast());
        assertNull(user.phone);
        assertEquals("PhoneNumBindingAlterDialog", last(PayUsers.screens()));
        // PayAccountApi.code returns the SMS code the server issued for that number.
        Screen.type("beltato_check_code_input_et", PayAccountApi.code(phone));
        PayUsers.tap("beltato_phone_check_commit_tv");
        assertEquals(phone, user.phone);
        assertEquals("AccountSafeDialog", last(PayUsers.screens()));
        // The bound number is shown masked: its first three digits, four stars, then everything
        // from index 7, so "13812345678" shows as "138****5678".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), PayUsers.text("pay_phone_num"));

        // bind an email: the current password, the address, the code mailed to it
        PayUsers.tap("beltato_modify_email");
        Screen.type("beltato_modify_oldpwd_et", PayUsers.PASSWORD);
        PayUsers.tap("beltato_modify_commit_bt");
        // Built from the unique user name, so each run binds an address no other account holds.
        String email = user.name + "@mail.example";
        Screen.type("beltato_check_maill_et", email);
        PayUsers.tap("beltato_email_check_commit_bt");
        Screen.type("beltato_code_input_et", UserCenterApi.code(email));
        PayUsers.tap("beltato_code_check_bt");
        assertEquals(email, user.email);
        // the email's bind gift (GiftsVipApi) is shown, then left
        PayUsers.settleUntil(() -> Screen.find("tv_bind_gift_way") != null, 5000);
        PayUsers.tap("beltato_binding_next");
        PayUsers.tap("kp_get_gift_btn_back_tv");
        assertEquals(email, PayUsers.text("beltato_edit_emaill_tv"));

        // change the phone: a code to the bound one, then the new number and its code
        PayUsers.tap("beltato_modify_phonenum");
        PayUsers.tap("beltato_phone_check_code_request_bt");
        Screen.type("beltato_check_code_input_et", PayAccountApi.code(phone));
        PayUsers.tap("beltato_phone_check_commit_tv");
        String newPhone = PayUsers.newPhone();
        Screen.type("beltato_phonenum_input_et", newPhone);
        PayUsers.tap("beltato_phone_check_code_request_bt");
        Screen.type("beltato_check_code_input_et", PayAccountApi.code(newPhone));
        PayUsers.tap("beltato_phone_check_commit_tv");
        assertEquals(newPhone, user.phone);

        // change the email: a check mail to the bound one, its link followed, then the new address and its code
        PayUsers.tap("beltato_modify_email");
        // The change dialog shows the bound address before any step.
        assertEquals(email, PayUsers.text("beltato_emaill_view_tv"));
        PayUsers.tap("beltato_email_check_commit_bt");
        PayUsers.tap("beltato_email_check_commit_tv");
        assertEquals("CheckEmailCompleteDialog", last(PayUsers.screens()));
        // The greedy pattern keeps only the last run beginning with http up to whitespace on the
        // mail's line; that link is opened, and the server must answer 200 before the dialog can
        // go on.
        HttpURLConnection link = (HttpURLConnection) new URL(UserCenterApi.mail(email).replaceAll(".*(http\\S+).*", "$1")).openConnection();
        assertEquals(200, link.getResponseCode());
        PayUsers.tap("beltato_email_check_commit_tv");
        String newEmail = "new" + email;
        Screen.type("beltato_check_maill_et", newEmail);
        PayUsers.tap("beltato_email_check_commit_bt");
        PayUsers.tap("beltato_code_check_bt");
        // Checking with no code typed is refused, leaving the email unchanged.
        assertEquals("验证码不能为空", toast());
        Screen.type("beltato_code_input_et", UserCenterApi.code(newEmail));
        PayUsers.tap("beltato_code_check_bt");
        assertEquals(newEmail, user.email);
        // After the change both change dialogs have closed, leaving the centre with the safety
        // dialog on top.
        assertTrue(PayUsers.screens(), PayUsers.screens().endsWith("AccountCenterDialog AccountSafeDialog"));
        assertEquals(newEmail, PayUsers.text("beltato_edit_emaill_tv"));
    }

    @Test
    public void thePasswordChangesWithTheCurrentOneOrAnSmsCodeAndThenLogsIn() {
        PayAccountApi.Account user = login("");
        openCentre();
        PayUsers.tap("beltato_account_safe_bt");
        PayUsers.tap("beltato_modify_pwd_bt");
        // A wrong current password is refused with a toast and the dialog stays.
        Screen.type("beltato_modify_oldpwd_et", "wrong999");
        PayUsers.tap("beltato_modify_commit_bt");
        assertEquals("密码错误", toast());
        Screen.type("beltato_modify_oldpwd_et", PayUsers.PASSWORD);
        PayUsers.tap("beltato_modify_commit_bt");
        // The right password opens CheckPasswordDialog2, where the new password is typed into the
        // same field id.
        assertEquals("CheckPasswordDialog2", last(PayUsers.screens()));
        // "abc" is not accepted: the stored password is unchanged.
        Screen.type("beltato_modify_oldpwd_et", "abc");
        PayUsers.tap("beltato_modify_commit_bt");
        assertEquals(PayUsers.PASSWORD, user.password);
        Screen.type("beltato_modify_oldpwd_et", "changed01");
        PayUsers.tap("beltato_modify_commit_bt");
        assertEquals("changed01", user.password);
        assertEquals("AccountSafeDialog", last(PayUsers.screens()));

        // with a phone bound, a code sent to it
        user.phone = PayUsers.newPhone();
        activity.Logout(activity); // the last login would otherwise log in again by itself (auto-login)
        PayUsers.login(activity, user.name, "changed01");
        openCentre();
        PayUsers.tap("beltato_account_safe_bt");
        PayUsers.tap("beltato_modify_pwd_bt");
        // Picks the phone check instead of the current password; the code is read from
        // PayAccountApi for the bound number.
        PayUsers.tap("beltato_check_tel_bt");
        PayUsers.tap("beltato_phone_check_code_request_bt");
        Screen.type("beltato_check_code_input_et", PayAccountApi.code(user.phone));
        PayUsers.tap("beltato_phone_check_commit_tv");
        Screen.type("beltato_modify_oldpwd_et", "changed02");
        PayUsers.tap("beltato_modify_commit_bt");
        assertEquals("密码修改成功", toast());
        assertEquals("changed02", user.password);
        // Logging in with the second new password after a logout shows the change took effect.
        activity.Logout(activity);
        PayUsers.login(activity, user.name, "changed02");
    }

    @Test
    public void renameAndRealName() {
        PayAccountApi.Account user = login("");
        openCentre();
        PayUsers.tap("beltato_realname_bt");
        Screen.type("username_input_et", "李四");
        // This ID number has 17 characters, so saving is refused with the length toast and the
        // stored idcard stays empty.
        Screen.type("kp_idcard_et", "11010519491231002");
        PayUsers.tap("kp_link_pay_save_tv");
        assertEquals("身份证号码长度应该为15位或18位。", toast());
        assertEquals("", user.idcard);
        // Eighteen characters, the last an X, are accepted; both the ID and the name reach the
        // server.
        Screen.type("kp_idcard_et", "11010519491231002X");
        PayUsers.tap("kp_link_pay_save_tv");
        assertEquals("保存成功", toast());
        assertEquals("11010519491231002X", user.idcard);
        assertEquals("李四", UserCenterApi.profile(user).cnName);

        // The rename dialog is opened straight from DialogManager, not from the centre.
        DialogManager.getInstance().showResetUsernameDialog(activity);
        // Deriving the new name from the userid keeps it unique among accounts.
        Screen.type("kp_login_username", "renamed" + user.userid);
        PayUsers.tap("kp_login_new");
        assertEquals("renamed" + user.userid, user.name);
        assertEquals("renamed" + user.userid, PayUsers.text("kp_login_newname"));
    }

    @Test
    public void aRenameAnsweredWithAPageThatIsNotJsonIsToldAsAFailedRequest() {
        // The callback is fed the reply directly: a 200 status whose body is HTML, not JSON, still
        // ends in the failed-request toast.
        new UserRenameCallback(activity, "newname").onHttpResult(200, "<html>busy</html>");
        assertEquals("请求失败!", toast());
    }

    @Test
    public void savingTheRealNameKeepsTheStoredSex() {
        PayAccountApi.Account user = login("");
        // A sex of "2" set before the centre opens must survive the real-name save unchanged.
        UserCenterApi.profile(user).sex = "2";
        openCentre();
        PayUsers.tap("beltato_realname_bt");
        Screen.type("username_input_et", "李四");
        Screen.type("kp_idcard_et", "11010519491231002X");
        PayUsers.tap("kp_link_pay_save_tv");
        assertEquals("保存成功", toast());
        assertEquals("2", UserCenterApi.profile(user).sex);
    }

    /** The unread badge over the message tab: its number, or "" when hidden. */
    private static String badge() {
        // The badge is a sibling of the count view, so the parent's children are searched and the
        // first BadgeView is read.
        ViewGroup parent = (ViewGroup) Screen.find("beltato_msg_tv_count").getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                BadgeView badge = (BadgeView) parent.getChildAt(i);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        // No BadgeView in the parent counts as a hidden badge.
        return "";
    }

    private static View row(String listId, int position) {
        ListView list = (ListView) Screen.find(listId);
        // The row view comes straight from the adapter with no recycled view, so a click or long
        // click reaches only the listeners the adapter set on it.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void helpEntriesAndTheUsersAndTheGamesMessages() {
        PayAccountApi.Account user = login("");
        UserCenterApi.Profile profile = UserCenterApi.profile(user);
        // Two game messages and one user message, all unread, make the badge 3 once the service
        // has fetched them.
        profile.gameMessages.add(new UserCenterApi.Message("活动开启", "周末双倍", "2024-05-01 10:00:00", "http://web.sdk.vendor.example/msg/1"));
        profile.gameMessages.add(new UserCenterApi.Message("维护公告", "周二维护", "2024-05-02 10:00:00", "http://web.sdk.vendor.example/msg/2"));
        profile.userMessages.add(new UserCenterApi.Message("欢迎", "欢迎来到游戏", "2024-05-03 10:00:00", ""));
        // Login asked for PushMsgService to start; Robolectric only records that request, so the
        // test takes the intent and runs the service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushMsgService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PushMsgService.class, service).create().startCommand(0, 1);
        StandInHelper.settle();
        openCentre();
        assertEquals("3", badge());

        PayUsers.tap("beltato_help_bt");
        ListView help = (ListView) Screen.find("help_center_view");
        // The help list has one row per HELP entry.
        assertEquals(UserCenterApi.HELP.size(), help.getAdapter().getCount());
        View entry = row("help_center_view", 1);
        TextView title = (TextView) entry.findViewById(activity.getResources().getIdentifier("beltato_help_title_tv", "id", activity.getPackageName()));
        View answer = entry.findViewById(activity.getResources().getIdentifier("beltato_help_open_layout", "id", activity.getPackageName()));
        assertEquals(UserCenterApi.HELP.get(1)[0], title.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        // Each click on an entry toggles its answer, GONE to VISIBLE and back.
        entry.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        entry.performClick();
        assertEquals(View.GONE, answer.getVisibility());

        PayUsers.tap("beltato_msg_bt");
        // The message tab opens on the game messages, two rows.
        assertEquals(2, ((ListView) Screen.find("beltato_user_msg_lv")).getAdapter().getCount());
        // Reading row 0 marks gameMessages.get(1) read, so the list shows the two in the reverse
        // of the order they were added; the badge drops from 3 to 2.
        row("beltato_user_msg_lv", 0).performClick();
        StandInHelper.settle();
        assertEquals("2", badge());
        assertEquals(1, profile.gameMessages.get(1).mstatus);
        // Reading a message with a link opens the advert web dialog, which is closed before the
        // next step.
        DialogManager.getInstance().closeAdvertWebDialog();
        // A long press then commit deletes row 1, the still unread message added first, leaving
        // one row.
        row("beltato_user_msg_lv", 1).performLongClick();
        StandInHelper.settle();
        PayUsers.tap("kp_btn_commit");
        assertEquals(1, ((ListView) Screen.find("beltato_user_msg_lv")).getAdapter().getCount());

        // The server tab lists the one user message.
        PayUsers.tap("kp_btn_msg_server");
        assertEquals(1, ((ListView) Screen.find("beltato_user_msg_lv")).getAdapter().getCount());
        row("beltato_user_msg_lv", 0).performClick();
        StandInHelper.settle();
        assertEquals(1, profile.userMessages.get(0).mstatus);
        // The badge is hidden after this read: 3 unread, minus the game message read, the unread
        // one deleted and this one read, leaves 0.
        assertEquals("", badge());

        // The leveler dialog shows the number it is given after a fixed prefix.
        DialogManager.getInstance().showFindGameLevelerDialog(activity, "800012345");
        assertEquals("QQ:800012345", PayUsers.text("kp_qq_tv"));
    }

    @Test
    public void aSystemMessageTappedTwiceBeforeTheServerAnswersCountsOnce() {
        PayAccountApi.Account user = login("");
        UserCenterApi.Profile profile = UserCenterApi.profile(user);
        profile.userMessages.add(new UserCenterApi.Message("欢迎", "欢迎来到游戏", "2024-05-03 10:00:00", ""));
        profile.userMessages.add(new UserCenterApi.Message("福利", "登录有礼", "2024-05-04 10:00:00", ""));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PushMsgService.class, service).create().startCommand(0, 1);
        StandInHelper.settle();
        openCentre();
        // Both user messages are unread, so the badge shows 2 before the tab opens.
        assertEquals("2", badge());

        PayUsers.tap("beltato_msg_bt");
        PayUsers.tap("kp_btn_msg_server");
        // The row is fetched once so both clicks land on the same view before any reply arrives.
        View message = row("beltato_user_msg_lv", 0);
        message.performClick();
        message.performClick();
        StandInHelper.settle();
        // Two taps before the server answers lower the count by one, from 2 to 1.
        assertEquals("1", badge());
    }

    @Test
    public void loggingOutOrSwitchingAccountInTheCentreReachesTheGame() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", PayUsers.PASSWORD);
        // Setting the email straight on the record makes the password change offer the email
        // check.
        user.email = user.name + "@mail.example";
        PayUsers.login(activity, user.name, PayUsers.PASSWORD);
        openCentre();
        PayUsers.tap("beltato_account_safe_bt");
        PayUsers.tap("beltato_modify_pwd_bt");
        PayUsers.tap("beltato_check_email_bt");
        PayUsers.tap("beltato_email_check_commit_bt");
        PayUsers.tap("beltato_email_check_commit_tv");
        // Going through the email check from the password change ends the session: the printed log
        // holds the logout message with false, the SDK is logged out and the float icon is hidden.
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnLogout false"));
        assertFalse(com.zalrezo.pay.main.BeltatoMainPay.isLogin());
        assertFalse(FloatIcon.shown());

        PayUsers.login(activity, user.name, PayUsers.PASSWORD);
        openCentre();
        PayUsers.tap("beltato_logout_bt");
        // The logout button sends the logout message with true, closes the centre and leaves the
        // login screen up.
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnLogout true"));
        assertFalse(com.zalrezo.pay.main.BeltatoMainPay.isLogin());
        assertFalse(PayUsers.screens(), PayUsers.screens().contains("AccountCenterDialog"));
        assertNotNull(Screen.find("beltato_pay_login_login_bt"));
        assertFalse(FloatIcon.shown());
    }
}
