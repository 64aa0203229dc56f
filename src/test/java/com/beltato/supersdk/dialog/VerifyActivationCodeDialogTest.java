/*
 * Sets up a login that stops at the activation-code gate. start() switches to the dkp channel and
 * has the server issue one code. It then runs Auth and Login and passes two screens before
 * checking that the code field is shown. Each test types a code, taps verify, and checks the
 * game's messages, the server's accounts and USER_OPENID. stop() clears the activation
 * requirement, the codes and the accounts on the shared api, so that later tests log in without
 * the gate.
 */
package com.beltato.supersdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.components.TestChannel;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import launcher.Printed;
import launcher.Screen;
import launcher.StandInHelper;

/** The activation-code gate of a channel account's first login (a deep channel other than beltato). */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivationCodeDialogTest {

    @Rule public final Printed out = new Printed();

    @Before
    public void start() throws Exception {
        TestChannel.install();
        MainActivity activity = StandInHelper.startGame().get();
        Screen.channel("dkp");
        // The server accepts only the codes it issued, so the second test's other code is refused.
        Screen.issueActivationCode("ACT-2024");
        activity.Auth(activity);
        StandInHelper.settle();
        activity.Login(activity, "");
        StandInHelper.settle();
        // Two screens come between Login and the activation-code field.
        Screen.pass(2);
        assertNotNull(Screen.find("kp_activation_code_et"));
    }

    @After
    public void stop() {
        Screen.api().activationRequired = false;
        Screen.api().activationCodes.clear();
        Screen.api().accounts.clear();
        StandInHelper.resetSdk();
        Screen.reset();
    }

    @Test
    public void aCodeTheServerIssuedContinuesTheLogin() {
        Screen.type("kp_activation_code_et", "ACT-2024");
        Screen.click("kp_verify_bt");
        // Waits for the message instead of one settle, since verifying and then logging in take
        // more than one round of work.
        StandInHelper.settleUntil(() -> out.toString().contains("OnLoginSuccess"));

        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnLoginSuccess"));
        // The first successful login creates exactly one account on the server.
        assertEquals(1, Screen.api().accounts.size());
        // The openid handed over after login is 16 characters long.
        assertEquals(16, KPSuperConstants.USER_OPENID.length());
        assertNull(Screen.find("kp_activation_code_et"));
    }

    @Test
    public void aWrongCodeFailsTheLoginWithTheServersWord() {
        Screen.type("kp_activation_code_et", "ACT-0000");
        Screen.click("kp_verify_bt");
        StandInHelper.settle();

        assertEquals("激活码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnLoginFailOrCancel"));
        assertFalse(out.toString().contains("OnLoginSuccess"));
        // A refused code leaves no openid behind.
        assertEquals("", KPSuperConstants.USER_OPENID);
    }
}
