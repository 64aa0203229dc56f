/*
 * Exercises the VIP centre of the account centre under Robolectric: the privilege grid, the
 * activity banner, the growth page, the privilege list and the steward settings a VIP user saves.
 * Each test starts a game with a logged-in user and taps the float icon. It then drives the
 * screens by view name and checks what the GiftsVipApi server stored in its settings for this
 * user. row clicks a list item and settles, and saved reads one stored setting back as a string to
 * compare with the JSON the screens send.
 */
package com.zalrezo.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorberen.alchemiastory.beltato.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import launcher.FloatIcon;
import launcher.PayUsers;
import launcher.Screen;
import launcher.StandInHelper;
import standin.GiftsVipApi;
import standin.PayAccountApi;
import standin.UserCenterApi;

/** The VIP centre of a logged-in user, from the account centre, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Server state read by saved and emptied, then refilled, by the no-activities test through
     * vipActs.
     */
    private GiftsVipApi vip;
    private MainActivity activity;
    private PayAccountApi.Account user;

    @Before
    public void start() {
        vip = StandInHelper.start().api(GiftsVipApi.class);
        activity = StandInHelper.startGame().get();
        StandInHelper.settle();
        user = PayUsers.loggedIn(activity);
        FloatIcon.tap();
    }

    @After
    public void stop() {
        StandInHelper.resetSdk();
        ShadowDialog.reset();
    }

    /**
     * Clicks the item at position as a tap would, passing the adapter's own item id, then settles
     * so the screen it opens is ready to be read.
     */
    private static void row(String listId, int position) {
        AdapterView<?> list = (AdapterView<?>) Screen.find(listId);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        StandInHelper.settle();
    }

    /**
     * String.valueOf turns a missing privilege into "null" instead of failing, but the user's
     * settings map must exist or the inner get throws NullPointerException.
     */
    private String saved(int privilege) {
        return String.valueOf(vip.settings.get(user.userid).get(privilege));
    }

    @Test
    public void centreShowsGrowthPrivilegesAndBannerAndTheStewardSavesTheMorningCall() throws Exception {
        // Level 2 with 600 growth: the growth page must report 1400 more to reach V3, which sets
        // V3 at 2000.
        UserCenterApi.profile(user).vip = 2;
        UserCenterApi.profile(user).growth = 600;
        PayUsers.tap("kp_vip_level_tv");
        // Level 2 shows three privileges, and with activities present there is no empty-activity
        // view.
        assertEquals(3, ((AdapterView<?>) Screen.find("kp_vip_privilege_gv")).getCount());
        assertNull(Screen.find("kp_activity_nodata_ly"));
        ViewGroup banner = (ViewGroup) Screen.find("kp_ad_view_icv");
        // Clicking the first banner page opens a web page whose URL lies under /act/ on the image
        // host.
        banner.getChildAt(0).performClick();
        StandInHelper.settle();
        String page = shadowOf(Screen.page()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://" + GiftsVipApi.IMAGE_HOST + "/act/"));
        PayUsers.tap("beltato_pay_return");

        PayUsers.tap("kp_vip_level_up_way_iv");
        assertTrue(PayUsers.text("kp_growth_tv"), PayUsers.text("kp_growth_tv").contains("距V3还需1400成长值"));
        PayUsers.tap("kp_btn_back");
        PayUsers.tap("kp_more_vip_tv");
        ViewGroup pages = (ViewGroup) Screen.find("kp_privilege_center_vp");
        assertEquals(2, ((ListView) pages.getChildAt(0)).getCount());
        PayUsers.tap("kp_btn_back_tv");

        // The steward list has six rows; row 0 shows the user's name and row 1 opens the morning
        // call with the user's phone.
        PayUsers.tap("kp_vip_set_tv");
        assertEquals("V2", PayUsers.text("kp_vip_level_tv"));
        assertEquals(6, ((AdapterView<?>) Screen.find("kp_vip_set_lv")).getCount());
        row("kp_vip_set_lv", 0);
        assertEquals(user.name, PayUsers.text("kp_username_tv"));
        PayUsers.tap("kp_btn_userinfo_back");
        row("kp_vip_set_lv", 1);
        assertEquals(user.phone, PayUsers.text("kp_notice"));
        // Monday and Wednesday at 07:05 with the switch on must save privilege 2 as JSON with
        // WeekDay "1,3,", trailing comma included, and IsOpen 1.
        PayUsers.tap("add_alarm");
        PayUsers.tap("kp_mon_tv");
        PayUsers.tap("kp_wed_tv");
        PayUsers.tap("kp_time_tv");
        // The time picker is reached through Robolectric's latest dialog; updateTime sets hour and
        // minute and the positive button confirms them.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayUsers.tap("kp_alarmclock_switch");
        assertEquals("{\"CallTime\":\"07:05\",\"WeekDay\":\"1,3,\",\"IsOpen\":1}", saved(2));
        PayUsers.tap("btn_back");
        // Reopening row 1 reloads the saved call, so its time and weekday summary come back from
        // the server.
        row("kp_vip_set_lv", 1);
        assertEquals("07:05", PayUsers.text("kp_time_tv"));
        assertEquals("重复 周一、周三", PayUsers.text("week_select_result_tv"));
        PayUsers.tap("btn_back");

        // Row 4's switch saves privilege 5; choosing position 1 in row 2's server type grid saves
        // privilege 3 with ESQID 2.
        row("kp_vip_set_lv", 4);
        PayUsers.tap("kp_tips_switch");
        assertEquals("{\"IsOpen\":1}", saved(5));
        PayUsers.tap("btn_back");
        row("kp_vip_set_lv", 2);
        row("server_type_gv", 1);
        PayUsers.tap("kp_btn_confirm_tv");
        assertEquals("{\"ESQID\":2}", saved(3));
    }

    @Test
    public void aUserBelowAPrivilegesLevelIsToldSoAndTheAlarmIsNotSaved() {
        // The user's level is left unchanged here, so the user-info row is refused with a toast
        // and no user-info screen opens.
        PayUsers.tap("kp_vip_level_tv");
        PayUsers.tap("kp_vip_set_tv");
        row("kp_vip_set_lv", 0);
        assertEquals("你暂时没有此项特权", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.find("kp_img"));
        row("kp_vip_set_lv", 1);
        PayUsers.tap("add_alarm");
        // Clears the earlier toast so the check below sees only the one the alarm switch raises.
        ShadowToast.reset();
        PayUsers.tap("kp_alarmclock_switch");
        assertEquals("你暂时没有此项特权", ShadowToast.getTextOfLatestToast());
        // Since the switch was refused, the server holds no settings map for this user at all.
        assertNull(vip.settings.get(user.userid));
    }

    @Test
    public void aCentreWithNoActivitiesStaysOpenPastABannerTurn() {
        // The activities are copied first so that the finally block puts them back whatever the
        // asserts do.
        List<Map<String, String>> acts = new ArrayList<Map<String, String>>(vip.vipActs);
        vip.vipActs.clear();
        try {
            PayUsers.tap("kp_vip_level_tv");
            assertEquals(View.VISIBLE, Screen.find("kp_activity_nodata_ly").getVisibility());
            // the banner turns its page every 3 s, also while it hides with no activity to show
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            // The centre still shows the level after the idle, so the banner turn with nothing to
            // show did not close it.
            assertEquals("V0", PayUsers.text("kp_vip_level_tv"));
        } finally {
            vip.vipActs.addAll(acts);
        }
    }
}
