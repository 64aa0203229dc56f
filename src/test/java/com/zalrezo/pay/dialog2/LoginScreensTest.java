/*
 * Exercises the pay SDK's login screens that the game's Login opens. The flows are login,
 * registration by name, phone and quick key, and password and account recovery, plus the
 * activation-code, real-name and rename steps a login can lead to. Each test starts the game,
 * opens the login screen and drives it by view name, while PayAccountApi and UserCenterApi issue
 * codes and hold the accounts the asserts read. The Printed rule gathers what the SDK prints, so
 * loggedInAs can wait for OnLoginSuccess and check the username it carried. stop turns captcha
 * asking off and resets the SDK, so neither setting nor login survives into the next test.
 */
package com.zalrezo.pay.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorberen.alchemiastory.beltato.MainActivity;
import com.zalrezo.pay.main.BeltatoMainPay;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import launcher.PayUsers;
import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;
import standin.PayAccountApi;
import standin.UserCenterApi;

/** The pay SDK's login screens opened by the game's Login: registration, recovery, activation code, real-name check. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Gathers the SDK's printed output; its toString is passed as the message of failing asserts
     * so the log appears on failure.
     */
    @Rule public final Printed out = new Printed();
    private MainActivity activity;

    @Before
    public void start() {
        activity = StandInHelper.startGame().get();
        StandInHelper.settle();
        PayUsers.openLoginScreen(activity);
    }

    @After
    public void stop() {
        PayAccountApi.askCaptcha(false);
        StandInHelper.resetSdk();
    }

    /**
     * Waits with a limit of 15000 for OnLoginSuccess, then requires the printed JSON to name this
     * user; for the name player01 it looks for "Username":"player01".
     */
    private void loggedInAs(String name) {
        assertTrue(out.toString(), out.heard("OnLoginSuccess", 15000));
        assertTrue(out.toString(), out.toString().contains("\"Username\":\"" + name + "\""));
        assertTrue(BeltatoMainPay.isLogin());
    }

    @Test
    public void aLoginWithAnEmptyPasswordSendsNothing() {
        // The request log already holds the setup's requests, so login requests are counted before
        // and after; an empty password must be refused on the device, leaving the count unchanged
        // after 4000 of settling.
        int logins = Collections.frequency(StandInHelper.start().requests(), "pay.sdk.vendor.example/api/1");
        PayUsers.loginOnTheScreen(PayUsers.newName(), "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        PayUsers.settle(4000);
        assertEquals(logins, Collections.frequency(StandInHelper.start().requests(), "pay.sdk.vendor.example/api/1"));
        assertFalse(BeltatoMainPay.isLogin());
    }

    @Test
    public void withAutoLoginOnTheNextLoginSkipsTheScreen() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234");
        PayUsers.loginOnTheScreen(user.name, "pass1234");
        loggedInAs(user.name); // a login turns the account's auto-login on
        // Marks the end of the output so far, so only an OnLoginSuccess printed after it counts as
        // the second login.
        int before = out.toString().length();

        // The second Login must show the account banner and log in on its own, without the login
        // button ever appearing.
        activity.Login(activity, "");

        assertTrue(PayUsers.screens(), PayUsers.settleUntil(() -> user.name.equals(PayUsers.text("beltato_show_account_tv")), 2000));
        assertTrue(out.toString(), PayUsers.settleUntil(() -> out.toString().indexOf("OnLoginSuccess", before) > 0, 15000));
        assertNull(Screen.find("beltato_pay_login_login_bt"));
    }

    @Test
    public void registerByNameWithTheCaptchaTheServerAsksFor() {
        // With captchas asked for, the first register tap creates no account and prompts for the
        // captcha; typing it and tapping again registers and logs in.
        PayAccountApi.askCaptcha(true);
        String name = PayUsers.newName();
        PayUsers.tap("beltato_pay_login_register_bt");
        PayUsers.tap("beltato_pay_reg_account");
        Screen.type("beltato_pay_reg_accout_ed", name);
        Screen.type("beltato_pay_reg_password_ed", "pass1234");
        PayUsers.tap("allow_checkBox");
        PayUsers.tap("beltato_pay_reg_bt");
        assertNull(PayAccountApi.find(name));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        PayUsers.typeCaptcha("beltato_check_email_code_et");
        PayUsers.tap("beltato_pay_reg_bt");

        loggedInAs(name);
        assertEquals("pass1234", PayAccountApi.find(name).password);
    }

    @Test
    public void registerByPhoneWithTheSmsCode() {
        String phone = PayUsers.newPhone();
        PayUsers.tap("beltato_pay_login_register_bt");
        Screen.type("beltato_pay_reg_accout_ed", phone);
        PayUsers.tap("beltato_pay_reg_get_checkcode");
        // The SMS code with an extra 9 appended is wrong, so no account is made; the correct code
        // then registers the phone, and the login result is flagged by telephone with IsTelLogin
        // "1".
        Screen.type("beltato_pay_reg_checkcode_ed", PayAccountApi.code(phone) + "9");
        Screen.type("beltato_pay_reg_password_ed", "pass1234");
        PayUsers.tap("allow_checkBox");
        PayUsers.tap("beltato_pay_reg_bt");
        assertNull(PayAccountApi.find(phone));

        PayUsers.typeCode("beltato_pay_reg_checkcode_ed", phone);
        PayUsers.tap("beltato_pay_reg_bt");

        loggedInAs(PayAccountApi.find(phone).name);
        assertEquals("1", com.zalrezo.pay.util.UserUtil.getLoginResult().getIsTelLogin());
    }

    @Test
    public void quickRegistrationShowsTheNewAccountThenEntersTheGame() {
        PayUsers.tap("beltato_pay_login_register_bt");
        PayUsers.tap("beltato_pay_reg_account");
        // The quick key makes up the account name; the next screen shows it with the password, and
        // OnLoginSuccess only comes once the login-game button is tapped.
        PayUsers.tap("account_key_register");
        Screen.type("beltato_register_pwd_ed", "pass1234");
        PayUsers.tap("allow_checkBox");
        PayUsers.tap("beltato_complete_register_bt");

        String name = PayUsers.text("beltato_pay_account_ed");
        assertEquals("pass1234", PayUsers.text("beltato_pay_password_ed"));
        assertEquals("pass1234", PayAccountApi.find(name).password);
        assertFalse(out.toString().contains("OnLoginSuccess"));
        PayUsers.tap("beltato_login_game_bt");

        loggedInAs(name);
    }

    @Test
    public void findPasswordByNameThroughTheBoundPhone() {
        // Recovery by name goes through an SMS code to the bound phone; a mismatched confirmation
        // is refused before the matching one replaces the old password.
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), PayUsers.newPhone(), "old12345");
        PayUsers.tap("beltato_pay_login_forget_pwd_bt");
        Screen.type("pay_find_pswd_username_et", user.name);
        PayUsers.tap("beltato_pay_findpwd_next_bt");
        PayUsers.tap("beltato_check_tel_bt");
        PayUsers.tap("beltato_check_get_checkcode");
        PayUsers.typeCode("beltato_check_checkcode_ed", user.phone);
        PayUsers.tap("beltato_check_tel_commit");
        Screen.type("beltato_pay_findpwd_pwd_ed", "new12345");
        Screen.type("beltato_pay_findpwd_pwd_check_ed", "new12399");
        PayUsers.tap("beltato_complete_check_bt");
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        Screen.type("beltato_pay_findpwd_pwd_check_ed", "new12345");
        PayUsers.tap("beltato_complete_check_bt");

        // The Account returned by register now holds the new password, and logging in with it
        // succeeds.
        assertEquals("new12345", user.password);
        PayUsers.loginOnTheScreen(user.name, "new12345");
        loggedInAs(user.name);
    }

    @Test
    public void findPasswordByPhoneThroughTheEmailCode() {
        // Recovery by phone number uses the email code, which the mail sent to the bound address
        // contains; the new password then logs in by phone and names the original account.
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), PayUsers.newPhone(), "old12345",
                PayUsers.newName() + "@mail.example");
        PayUsers.tap("beltato_pay_login_forget_pwd_bt");
        PayUsers.tap("pay_user_phone_find");
        Screen.type("pay_find_pswd_phone_et", user.phone);
        PayUsers.tap("beltato_pay_findpwd_next_bt");
        PayUsers.tap("beltato_check_email_bt");
        PayUsers.tap("beltato_check_email_commit");
        assertTrue(PayAccountApi.mail(user.email).contains(PayAccountApi.code(user.email)));
        PayUsers.typeCode("beltato_check_email_code_et", user.email);
        PayUsers.tap("beltato_check_email_find");
        Screen.type("beltato_pay_findpwd_pwd_ed", "new12345");
        Screen.type("beltato_pay_findpwd_pwd_check_ed", "new12345");
        PayUsers.tap("beltato_complete_check_bt");

        PayUsers.loginOnTheScreen(user.phone, "new12345");
        loggedInAs(user.name);
    }

    @Test
    public void aForgottenAccountIsMailedToTheBoundEmail() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234", PayUsers.newName() + "@mail.example");
        PayUsers.tap("beltato_pay_login_forget_account_bt");
        // An address bound to no account is refused with a toast; the bound one shows the address,
        // removes the submit button and mails the account name there.
        Screen.type("beltato_check_email_ed", "nobody@mail.example");
        PayUsers.tap("beltato_check_email_commit");
        assertEquals("该邮箱未绑定账号", ShadowToast.getTextOfLatestToast());

        Screen.type("beltato_check_email_ed", user.email);
        PayUsers.tap("beltato_check_email_commit");

        assertEquals(user.email, PayUsers.text("beltato_pay_find_success_username"));
        assertNull(Screen.find("beltato_check_email_commit"));
        assertTrue(PayAccountApi.mail(user.email), PayAccountApi.mail(user.email).contains(user.name));
    }

    @Test
    public void aLoginAnswered404AsksForTheActivationCode() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234");
        // needActivation makes the login answer 404, which brings up the activation screen; a
        // wrong code keeps the user logged out, and a fresh code logs in and clears
        // needsActivation.
        PayUsers.needActivation(user.name);
        PayUsers.loginOnTheScreen(user.name, "pass1234");
        assertTrue(PayUsers.settleUntil(() -> Screen.find("kp_verify_bt") != null, 10000));
        Screen.type("kp_activation_code_et", "AC000000");
        PayUsers.tap("kp_verify_bt");
        assertEquals("激活码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(BeltatoMainPay.isLogin());

        PayUsers.typeNewActivationCode("kp_activation_code_et");
        PayUsers.tap("kp_verify_bt");

        loggedInAs(user.name);
        assertFalse(user.needsActivation);
    }

    @Test
    public void aLoginNeedingTheRealNameCheckSucceedsOnceItPasses() {
        PayAccountApi.Account user = PayUsers.register(PayUsers.newName(), "", "pass1234");
        // The first ID number is refused by the check and the login does not finish; the second
        // passes, is stored on the account with the name in the profile, and the SDK then reports
        // an age of 18 or more.
        PayUsers.needRealName(user.name);
        PayUsers.loginOnTheScreen(user.name, "pass1234");
        assertTrue(PayUsers.settleUntil(() -> Screen.find("kp_btn_real_commit") != null, 10000));
        Screen.type("kp_btn_real_name", "张三");
        Screen.type("kp_btn_real_idcard", "110101199003071234");
        PayUsers.tap("kp_btn_real_commit");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(out.toString().contains("OnLoginSuccess"));

        Screen.type("kp_btn_real_idcard", "11010119900307803X");
        PayUsers.tap("kp_btn_real_commit");

        loggedInAs(user.name);
        assertEquals("11010119900307803X", user.idcard);
        assertEquals("张三", UserCenterApi.profile(user).cnName);
        assertTrue(BeltatoMainPay.getUserAge() >= 18);
    }

    @Test
    public void aUserNamedByPhoneRenamesThenLogsInAgainByTheNewName() {
        // An account named after its phone number is asked for a new name before the login
        // completes; the name is saved and shown, the next button logs out through
        // UnitySendMessage, and a login by the new name succeeds.
        String phone = PayUsers.newPhone();
        PayAccountApi.Account user = PayUsers.register(phone, phone, "pass1234");
        PayUsers.loginOnTheScreen(phone, "pass1234");
        assertTrue(PayUsers.settleUntil(() -> Screen.find("kp_login_new") != null, 10000));
        String name = PayUsers.newName();
        Screen.type("kp_login_username", name);
        PayUsers.tap("kp_login_new");
        assertEquals(name, user.name);
        assertEquals(name, PayUsers.text("kp_login_newname"));
        assertFalse(out.toString().contains("OnLoginSuccess"));

        PayUsers.tap("kp_login_next");
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnLogout true"));
        PayUsers.loginOnTheScreen(name, "pass1234");

        loggedInAs(name);
    }
}
