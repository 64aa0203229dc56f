/*
 * Drives the gift screens of the pay SDK's account centre under Robolectric; each test starts the
 * game, logs a user in and taps the float icon in start before opening the VIP centre. Views are
 * tapped by resource name through PayUsers and Screen, and StandInHelper.settle runs the pending
 * work. The checks cover both what the screens show and what the GiftsVipApi server recorded in
 * its gifts, captchas and claimed fields. allGifts, tapFooter and texts read the list of all
 * gifts, page it on and flatten view trees into bracketed text, so rows can be matched by
 * substring.
 */
package com.zalrezo.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.FloatIcon;
import launcher.PayUsers;
import launcher.Screen;
import launcher.StandInHelper;
import standin.GiftsVipApi;
import standin.PayAccountApi;
import standin.UserCenterApi;

/** The gift centre and the gift bag of a logged-in user, from the account centre, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    /**
     * Server state that the tests read and change directly: the gift list read by index, the
     * captcha issued per user id and the codes claimed per user id and gift key.
     */
    private GiftsVipApi gifts;
    private MainActivity activity;
    /**
     * The logged-in account; its userid is the key under which the server's captchas and claimed
     * records are read.
     */
    private PayAccountApi.Account user;

    @Before
    public void start() {
        gifts = StandInHelper.start().api(GiftsVipApi.class);
        activity = StandInHelper.startGame().get();
        StandInHelper.settle();
        // The login comes before the float icon tap, so the account centre the tap opens belongs
        // to this user.
        user = PayUsers.loggedIn(activity);
        FloatIcon.tap();
    }

    @After
    public void stop() {
        // Resets the SDK and Robolectric's record of shown dialogs, so no login or dialog carries
        // into the next test.
        StandInHelper.resetSdk();
        ShadowDialog.reset();
    }

    /** The gift centre's list of all gifts: its pager's first page, the last child (pages are added in front). */
    private static ListView allGifts() {
        ViewGroup pager = (ViewGroup) Screen.find("kp_giftpackage_center_vp");
        // With a single page this index is 0, and the last child is still the first page.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        // The id is resolved by name at run time against the page's own package, not through a
        // compiled R field.
        return (ListView) page.findViewById(page.getResources().getIdentifier("beltato_content_listview", "id",
                page.getContext().getPackageName()));
    }

    /**
     * Pages the list on by clicking the refresh footer, taken as the view the adapter builds for
     * its last position; settle then lets the next page arrive before the caller counts again.
     */
    private static void tapFooter(ListView list) {
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.findViewById(footer.getResources().getIdentifier("kp_refresh_footer_ly", "id", footer.getContext().getPackageName()))
                .performClick();
        StandInHelper.settle();
    }

    /**
     * Collects the text of each TextView in depth-first child order, each wrapped in brackets, so
     * a check can match a whole label and not part of a longer one; a view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void centrePagesOnClaimsWithTheIssuedCodeAndTheBagAndTheEmailBindingsNoticeShowTheGifts() {
        PayUsers.tap("kp_vip_level_tv");
        PayUsers.tap("kp_more_giftpackage_tv");
        ListView list = allGifts();
        // The list holds two items besides the gifts, a header at position 0 and the footer at the
        // end, so 20 gifts give a count of 22; one footer tap adds 10 more.
        assertEquals(20, list.getCount() - 2);
        tapFooter(list);
        assertEquals(30, list.getCount() - 2);

        // Because of the header, gift i sits at position i + 1, so position 2 is gifts.get(1),
        // whose title and LeaveGiftCount are checked.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        StandInHelper.settle();
        assertEquals("新手礼包2", PayUsers.text("kp_get_gift_title_tv"));
        int left = (Integer) gifts.gifts.get(1).get("LeaveGiftCount");
        // The claim button makes the server issue a captcha for this user, which is read back here
        // to be typed later.
        PayUsers.tap("kp_get_gift_bag_float_tv");
        String captcha = gifts.captchas.get(user.userid);
        assertNotNull(captcha);

        // A wrong code is refused with a toast, the code dialog stays open and nothing is stored
        // under key 2.
        Screen.type("kp_checkcode_input_et", "0000");
        PayUsers.tap("kp_submit_code_tv");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screen.find("kp_submit_code_tv"));
        assertNull(gifts.claimed.get(user.userid).get(2));

        // The issued code completes the claim: the dialog closes, a code starting KP2- is stored
        // under key 2 and shown, and the remaining count drops by exactly one.
        Screen.type("kp_checkcode_input_et", captcha);
        PayUsers.tap("kp_submit_code_tv");
        assertNull(Screen.find("kp_submit_code_tv"));
        String no = gifts.claimed.get(user.userid).get(2);
        assertTrue(no, no.startsWith("KP2-"));
        assertEquals(no, PayUsers.text("kp_gift_code_tv"));
        assertEquals(left - 1, gifts.gifts.get(1).get("LeaveGiftCount"));

        PayUsers.tap("kp_get_gift_btn_back_tv");
        PayUsers.tap("kp_gift_center_btn_back_tv");
        PayUsers.tap("kp_vip_back_bt");
        // The gift bag must list the claimed gift only; the brackets make the check match the
        // exact title, and gift 1 was never claimed.
        PayUsers.tap("beltato_link_pc_bag_ly");
        String bag = texts(Screen.find("kp_giftbag_vp"));
        assertTrue(bag, bag.contains("[新手礼包2]") && !bag.contains("新手礼包1"));

        PayUsers.tap("kp_giftbag_btn_back_tv");
        // Binding an email takes the old password, then the address, then the code UserCenterApi
        // issues for that address; settleUntil waits for the binding notice with 5000 as its
        // limit.
        PayUsers.tap("beltato_account_safe_bt");
        PayUsers.tap("beltato_modify_email");
        Screen.type("beltato_modify_oldpwd_et", PayUsers.PASSWORD);
        PayUsers.tap("beltato_modify_commit_bt");
        String email = user.name + "@mail.example";
        Screen.type("beltato_check_maill_et", email);
        PayUsers.tap("beltato_email_check_commit_bt");
        Screen.type("beltato_code_input_et", UserCenterApi.code(email));
        PayUsers.tap("beltato_code_check_bt");
        PayUsers.settleUntil(() -> Screen.find("tv_bind_gift_way") != null, 5000);
        assertEquals("邮箱绑定成功!", PayUsers.text("tv_bind_gift_way"));
        // The binding's next step opens the email-binding gift, whose shown code must equal the
        // one the server recorded under key 102.
        PayUsers.tap("beltato_binding_next");
        assertEquals("绑定邮箱礼包", PayUsers.text("kp_get_gift_title_tv"));
        assertEquals(gifts.claimed.get(user.userid).get(102), PayUsers.text("kp_gift_code_tv"));
    }

    @Test
    public void aRemainingShareWithAZeroAfterThePointShowsInTheListAndTheDetails() {
        // A total of 2000 with 201 left is 201 / 2000 = 10.05%, so both views must keep the zero
        // after the point.
        gifts.gifts.get(0).put("GiftCount", 2000);
        gifts.gifts.get(0).put("LeaveGiftCount", 201);
        PayUsers.tap("kp_vip_level_tv");
        PayUsers.tap("kp_more_giftpackage_tv");
        ListView list = allGifts();
        // Position 1 is gifts.get(0), the gift whose counts were just set.
        String row = texts(list.getAdapter().getView(1, null, list));
        assertTrue(row, row.contains("[剩余10.05%]"));
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        StandInHelper.settle();
        assertEquals("剩余10.05%", PayUsers.text("kp_pg_tv"));
    }

    @Test
    public void aRefusedListOffersARetryThatLoadsItOnceTheSessionIsBack() {
        PayUsers.tap("kp_vip_level_tv");
        // The real token is kept so it can be put back; with the expired one the server refuses
        // the list, the screen asks the user to log in and shows a retry view.
        String token = user.token;
        user.token = "expired";
        PayUsers.tap("kp_more_giftpackage_tv");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The retry view is looked up in the list's parent, since it sits beside the list and not
        // inside it.
        View retry = ((View) allGifts().getParent()).findViewById(allGifts().getResources().getIdentifier(
                "beltato_content_refresh_textView", "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, retry.getVisibility());

        // With the token restored, one retry click loads the first page of 20 gifts and hides the
        // retry view.
        user.token = token;
        retry.performClick();
        StandInHelper.settle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(20, allGifts().getCount() - 2);
    }
}
