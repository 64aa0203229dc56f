/*
 * Tests the offers reached from the account centre for a user registered with a phone: vouchers,
 * daily sign-in, the activity centre, pay and coin records, coin recharge and adverts. start()
 * keeps the OffersApi of the running server and the new user's Offers record, which each test
 * fills before login() so the client reads it on login or when a page opens. Dialogs are found
 * through top(), the newest one still showing, lists by view id or adapter class, and private
 * lists by reflection. Every step waiting on a server reply settles before its result is read.
 */
package com.zalrezo.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.lorberen.alchemiastory.beltato.MainActivity;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.widget.HorizontialListView;
import com.zalrezo.pay.widget.pullrefresh.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import launcher.Cashier;
import launcher.FloatIcon;
import launcher.PayUsers;
import launcher.Screen;
import launcher.StandInHelper;
import standin.OffersApi;
import standin.PayOrderApi;
import standin.PayAccountApi;

/** The account centre's offers for a logged-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountOffersTest {

    /**
     * Milliseconds in a day, 86,400,000; offers dates are set relative to now in whole days.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private OffersApi server;
    private MainActivity activity;
    private OffersApi.Offers offers;
    private PayAccountApi.Account user;

    @Before
    public void start() {
        // The server's OffersApi is kept for adverts and advert events; its per-user records come
        // from of(user).
        server = StandInHelper.start().api(OffersApi.class);
        activity = StandInHelper.startGame().get();
        StandInHelper.settle();
        user = PayUsers.register(PayUsers.newName(), PayUsers.newPhone(), PayUsers.PASSWORD);
        // Filled before login, since the client reads the offers on login or when a page opens.
        offers = server.of(user);
    }

    @After
    public void stop() {
        // Adverts are kept on the server object, not on the user's offers record, so they are
        // cleared for the next test.
        server.adverts.clear();
        StandInHelper.resetSdk();
    }

    private void login() {
        PayUsers.login(activity, user.name, PayUsers.PASSWORD);
    }

    /** The account centre, opened from the float window. */
    private void openCentre() {
        FloatIcon.tap();
    }

    /** The newest dialog showing. */
    private static Dialog top() {
        Dialog top = null;
        // Walks all dialogs shown so far, oldest first, and keeps the last one still showing; null
        // when none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            top = d.isShowing() ? d : top;
        }
        return top;
    }

    private static int rows(ListView list) {
        // Only the data rows: with a header and the load-more footer, 10 data rows give getCount()
        // 12 and rows() 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps "load more" at the foot of a list. */
    private static void loadMore(ListView list) {
        // The footer layout is found by resource name and clicked; settle lets the next page's
        // reply fill the list.
        list.findViewById(list.getResources().getIdentifier("kp_refresh_footer_ly", "id", list.getContext().getPackageName()))
                .performClick();
        StandInHelper.settle();
    }

    private static String vcodes(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each item is a map with a "left" and a "right" voucher, two to a row; codes are joined
        // by spaces, an unusable one ending in "-", and an empty right cell adds nothing, so a
        // last row of V26 and SOON gives "V26 SOON-".
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            HashMap<String, VouchersResult> row = (HashMap<String, VouchersResult>) list.getItemAtPosition(i);
            for (VouchersResult v : new VouchersResult[] { row.get("left"), row.get("right") }) {
                sb.append(v == null ? "" : v.getVcode() + (v.isCanuse() ? " " : "- "));
            }
        }
        return sb.toString().trim();
    }

    private OffersApi.Voucher voucher(String code, long from, long until) {
        // Each voucher has amounts "3.00" and "0.00" and is valid from until, both in
        // milliseconds; the returned voucher can be changed after it is added.
        OffersApi.Voucher v = new OffersApi.Voucher(code, "3.00", "0.00", from, until);
        offers.vouchers.add(v);
        return v;
    }

    @Test
    public void vouchersAreToldAfterLoginAndListedUsableThenUnusablePageByPageWithTheHistoryApart() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 27; i++) {
            // 27 vouchers begun a day ago and ending in 5 days, all usable now.
            voucher("V" + i, now - DAY, now + 5 * DAY);
        }
        // SOON starts in 3 days, so it is unusable; USED is marked used and OLD ended a day ago,
        // and these two go to the history.
        voucher("SOON", now + 3 * DAY, now + 9 * DAY);
        voucher("USED", now - 9 * DAY, now + 5 * DAY).used = true;
        voucher("OLD", now - 9 * DAY, now - DAY);

        // with no login advert, the user is told at once of the vouchers he can use (two cards in landscape)
        login();
        // No advert is seeded, so login goes straight to the voucher tip, which holds two ticket
        // cards.
        assertEquals("VoucherTipDialog", top().getClass().getSimpleName());
        assertEquals(2, ((ViewGroup) Screen.find("kp_ll_tickets")).getChildCount());
        PayUsers.tap("btn_close");

        openCentre();
        PayUsers.tap("beltato_account_vouchers_bt");
        ListView list = (ListView) Screen.find("beltato_my_voucher_gridView_use");
        // 20 usable vouchers, two a row
        assertEquals(10, rows(list));
        assertTrue(vcodes(list), vcodes(list).startsWith("V0 V1 V2"));
        // The second page holds 7 usable vouchers plus SOON, 8 cards in 4 rows, giving 14.
        loadMore(list);
        // the last 7 usable, then the unusable one (not yet begun) in the free place of the last row
        assertEquals(14, rows(list));
        assertTrue(vcodes(list), vcodes(list).endsWith("V25 V26 SOON-"));

        PayUsers.tap("tv_history");
        assertEquals("VoucherHistoryDialog", top().getClass().getSimpleName());
        // The history holds only the used and the expired voucher, both unusable, in one row.
        assertEquals("USED- OLD-", vcodes((ListView) Screen.find("beltato_my_voucher_gridView_use")));
    }

    @Test
    public void unusableVouchersPastOnePageLoadOnScrolling() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            // 25 vouchers that start tomorrow, none usable yet.
            voucher("S" + i, now + DAY, now + 9 * DAY);
        }
        login();
        openCentre();
        PayUsers.tap("beltato_account_vouchers_bt");
        ListView list = (ListView) Screen.find("beltato_my_voucher_gridView_use");
        assertEquals(10, rows(list));
        loadMore(list);
        // A first page of 20 fills 10 rows; the last 5 fill 3 rows, the last one half empty,
        // giving 13.
        assertEquals(13, rows(list));
        assertTrue(vcodes(list), vcodes(list).endsWith("S23- S24-"));
    }

    @Test
    public void todaysSignInReachesTheServerAndTheCentreShowsItDone() {
        login();
        openCentre();
        assertEquals("签到", PayUsers.text("beltato_link_sign"));
        PayUsers.tap("beltato_link_sign");

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The sign-in reaches the server as today's date in yyyy-MM-dd.
        assertEquals("[" + today + "]", offers.signDays.toString());
        HorizontialListView days = (HorizontialListView) Screen.find("kp_sign_sign_gv");
        assertEquals(7, days.getAdapter().getCount());
        // Bit i of signed is set when day i of the first row shows its mark, so 1 means only the
        // first day is done, and days one and three would give 5.
        ViewGroup row = (ViewGroup) days.getChildAt(0);
        int signed = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            View mark = row.getChildAt(i).findViewById(activity.getResources().getIdentifier("kp_is_sign_iv", "id", activity.getPackageName()));
            signed += mark.getVisibility() == View.VISIBLE ? 1 << i : 0;
        }
        assertEquals("day 1 alone done", 1, signed);
        // The expected validity text spans the first and the last day of the current month,
        // getActualMaximum giving 28 to 31.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals("活动有效期：" + first + "/" + new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()),
                PayUsers.text("kp_activity_sign_time_tv"));

        // A back key on the sign dialog returns to the centre, whose sign label then reads the
        // signed-yet resource string.
        top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandInHelper.settle();
        assertEquals("AccountCenterDialog", top().getClass().getSimpleName());
        assertEquals(ReflectResource.getInstance(activity).getString("beltato_user_sign_yet"), PayUsers.text("beltato_link_sign"));
    }

    @Test
    public void aSignInTheServerRefusesLeavesTheCentreUnsigned() {
        login();
        openCentre();
        // Changing the token on the server's record makes it refuse the sign request as from an
        // outdated login.
        user.token = "taken-by-another-login";
        PayUsers.tap("beltato_link_sign");

        assertTrue(offers.signDays.isEmpty());
        assertEquals("签到数据加载失败", ShadowToast.getTextOfLatestToast());
        top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandInHelper.settle();
        // After the refusal no day is recorded, a failure toast shows, and the label still offers
        // the sign-in.
        assertEquals("签到", PayUsers.text("beltato_link_sign"));
    }

    private RefreshListView tab(String field) throws Exception {
        // Reads a private RefreshListView field of the top dialog; it fails if the field is
        // missing or the top dialog is not an ActivityCenterView.
        Field f = ActivityCenterView.class.getDeclaredField(field);
        f.setAccessible(true);
        return (RefreshListView) f.get(top());
    }

    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to y 1000 over 100 ms, fed to the list's own onTouchEvent, pulls the
        // list down to refresh; settle lets the reload arrive.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1000, 0));
        StandInHelper.settle();
    }

    @Test
    public void theActivityCentreListsEachTabPageByPageAndOpensATappedActivity() throws Exception {
        login();
        openCentre();
        // The activity centre opens from the VIP level text, then its more link.
        PayUsers.tap("kp_vip_level_tv");
        PayUsers.tap("kp_action_more_tv");
        assertEquals("ActivityCenterView", top().getClass().getSimpleName());

        // 28 activities (every seventh for VIP members), 20 a page
        RefreshListView all = tab("allListView");
        assertEquals(20, rows(all));
        loadMore(all);
        // The second page brings all 28.
        assertEquals(28, rows(all));

        PayUsers.tap("kp_activity_center_vip_tv");
        // The VIP tab lists the four, every seventh of 28.
        assertEquals(4, rows(tab("vipListView")));

        PayUsers.tap("kp_gift_center_common_tv");
        RefreshListView common = tab("commonListView");
        assertEquals(20, rows(common));
        loadMore(common);
        // The common tab holds 28 minus 4, so 24: 20 on the first page, then 4 more.
        assertEquals(24, rows(common));
        pullDown(common);
        assertEquals("a refresh starts again from page 1", 20, rows(common));

        // The third data row is the header count plus 2; performItemClick with a null view runs
        // the list's item-click listener.
        int third = common.getHeaderViewsCount() + 2;
        common.performItemClick(null, third, common.getItemIdAtPosition(third));
        StandInHelper.settle();
        WebView page = (WebView) Screen.find("beltato_advert_wb");
        // The tapped activity's page loads in the advert web view under the activity title.
        assertEquals("http://web.offers.vendor.example/act/3.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("活动推荐", PayUsers.text("beltato_pay_title"));
    }

    private static Map<String, String> record(String... namesAndValues) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        // Names and values alternate; a trailing name with no value is dropped, as the loop needs
        // i + 1 inside the array.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            r.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return r;
    }

    private static String time(long ms) {
        // Record times are written in the server's date-time format, in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** The list of the newest dialog whose adapter is of that kind. */
    private static ListView listOf(View root, Class<?> adapter) {
        // Searches depth-first from root and returns the first ListView, in child order, whose
        // adapter is an instance of the given class; null when none matches.
        if (root instanceof ListView && adapter.isInstance(((ListView) root).getAdapter())) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = listOf(((ViewGroup) root).getChildAt(i), adapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a view of that id on the page (of the records' pager) that holds list. */
    private static void tapOnPage(ListView list, String id) {
        ((View) list.getParent()).findViewById(list.getResources().getIdentifier(id, "id", list.getContext().getPackageName())).performClick();
        // Settle lets the records for the new range arrive before the list is counted.
        StandInHelper.settle();
    }

    @Test
    public void payRecordsAndCoinRecordsShowTheChosenDays() throws Exception {
        long now = System.currentTimeMillis();
        // Payments 40, 10 and 2 days old and coin records 20, 3 and 1 day old, so each range
        // tapped adds one more.
        offers.payments.add(record("orderid", "KP-40", "amount", "30.00", "paytime", time(now - 40 * DAY), "paystatus", "未支付"));
        offers.payments.add(record("orderid", "KP-10", "amount", "6.00", "paytime", time(now - 10 * DAY), "paystatus", "未支付"));
        offers.payments.add(record("orderid", "KP-2", "amount", "1.00", "paytime", time(now - 2 * DAY), "paystatus", "未支付"));
        offers.coins.add(record("amount", "+50", "time", time(now - 20 * DAY), "remark", "充值"));
        offers.coins.add(record("amount", "-20", "time", time(now - 3 * DAY), "remark", "购买道具"));
        offers.coins.add(record("amount", "+10", "time", time(now - DAY), "remark", "签到奖励"));

        login();
        // A game payment of 6 produces order1, which the record list later shows first.
        activity.Pay(activity, "6", "role1", "10", "Hero", "order1", "goods1", "1", "元宝", "10", "礼包", "");
        // The cashier dialog opens after server replies, so the test polls up to 5000 ms for it.
        assertTrue(PayUsers.settleUntil(() -> PayUsers.screens().contains("WebPayDialog"), 5000));
        Cashier.open();
        Cashier.pay();
        openCentre();
        PayUsers.tap("beltato_topup_recard_bt");
        ListView pays = listOf(top().getWindow().getDecorView(), com.zalrezo.pay.adapter.PayRecordAdapter.class);
        // The default range counts order1 and KP-2, the two of the last week.
        assertEquals("a week", 2, pays.getCount());
        com.zalrezo.pay.model.response.PayRecardResult newest = (com.zalrezo.pay.model.response.PayRecardResult) pays.getItemAtPosition(0);
        assertEquals("order1 6.00 未支付", newest.getOrderid() + " " + newest.getAmount() + " " + newest.getPaystatus());
        // The one_week tag widens the list to 30 days, adding KP-10; the one_month tag widens it
        // to 90 days, adding KP-40.
        tapOnPage(pays, "beltato_one_week_tag");
        assertEquals("30 days", 3, pays.getCount());
        tapOnPage(pays, "beltato_one_month_tag");
        assertEquals("90 days", 4, pays.getCount());
        // Records are newest first, so KP-2 follows order1.
        assertEquals("KP-2", ((com.zalrezo.pay.model.response.PayRecardResult) pays.getItemAtPosition(1)).getOrderid());

        PayUsers.tap("kp_coin_pay");
        ListView coins = listOf(top().getWindow().getDecorView(), com.zalrezo.pay.adapter.CoinRecordAdapter.class);
        // The last week's coin records are those 3 days and 1 day old, the newest first.
        assertEquals("a week", 2, coins.getCount());
        assertEquals("签到奖励", ((com.zalrezo.pay.model.response.KPCoinBean) coins.getItemAtPosition(0)).getRemark());
        tapOnPage(coins, "beltato_one_week_tag");
        // The 30-day range adds the record 20 days old.
        assertEquals("30 days", 3, coins.getCount());
    }

    @Test
    public void aRangeTappedOnTheCoinPageReachedBySwipingLoadsTheCoins() {
        long now = System.currentTimeMillis();
        offers.coins.add(record("amount", "+50", "time", time(now - 20 * DAY), "remark", "充值"));
        offers.coins.add(record("amount", "+10", "time", time(now - DAY), "remark", "签到奖励"));
        login();
        openCentre();
        PayUsers.tap("beltato_topup_recard_bt");
        ListView coins = listOf(top().getWindow().getDecorView(), com.zalrezo.pay.adapter.CoinRecordAdapter.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) Screen.find("kp_record_content_vp");
        // The coin page is reached by swiping the pager, not through its tab.
        pager.setCurrentItem(1);
        tapOnPage(coins, "beltato_one_week_tag");
        assertEquals(1, pager.getCurrentItem());
        // The range tap keeps the pager on page 1 and loads the coin records, both within 30 days.
        assertEquals("30 days", 2, coins.getCount());
    }

    private void recharge(String amount, boolean agreed) {
        // Opens the recharge dialog, types the amount, sets the agreement box, then taps pay.
        PayUsers.tap("beltato_iocn_pay_ly");
        Screen.type("beltato_input_pay_number_et", amount);
        ((android.widget.CheckBox) Screen.find("kp_coin_cb")).setChecked(agreed);
        PayUsers.tap("pay_ways_bt");
    }

    @Test
    public void aCoinRechargeOfUpTo10000WithTheAgreementStartsThePayFlowLeftUnpaid() throws Exception {
        login();
        openCentre();
        // 10000 is the largest amount accepted.
        recharge("10000", true);

        assertTrue(PayUsers.screens(), PayUsers.screens().endsWith("WebPayDialog"));
        assertFalse("the centre closed for the cashier", PayUsers.screens().contains("AccountCenterDialog"));
        Cashier.open();
        Cashier.pay();
        Map<String, String> order = null;
        // The loop leaves order as the last value the server's orders map yields.
        for (Map<String, String> o : StandInHelper.start().api(PayOrderApi.class).orders.values()) {
            order = o;
        }
        assertEquals("10000", order.get("goodscount"));
        assertEquals("金豆", order.get("goodscurrency"));
        // The amount may come back as "10000" or with trailing decimal zeros such as "10000.00".
        assertTrue(order.toString(), order.get("amount").matches("10000(\\.0+)?"));
        // The order stays unpaid even after the cashier's pay step.
        assertEquals("false", order.get("paid"));
    }

    @Test
    public void aCoinRechargeOf0Or10001OrWithoutTheAgreementIsRefused() {
        login();
        openCentre();
        // With the box unchecked, pay is refused with the agreement toast before the amount is
        // checked.
        recharge("100", false);
        assertEquals("请先同意,金豆充值用户协议", ShadowToast.getTextOfLatestToast());
        // 0 is refused with the empty-input message, 10001 with the bad-input message, which also
        // clears the field.
        recharge("0", true);
        assertEquals(ReflectResource.getInstance(activity).getString("inpit_null_err_tips"), ShadowToast.getTextOfLatestToast());
        recharge("10001", true);
        assertEquals(ReflectResource.getInstance(activity).getString("input_err_msg"), ShadowToast.getTextOfLatestToast());
        assertEquals("", PayUsers.text("beltato_input_pay_number_et"));
        // No page opens for any refused amount, and the recharge dialog stays over the centre.
        assertNull(Screen.page());
        assertTrue(PayUsers.screens(), PayUsers.screens().endsWith("AccountCenterDialog CoinRechargeDialog"));
    }

    @Test
    public void theLoginAdvertAndTheCentreAdvertOpenTheirPagesAndReportTheTap() {
        // Advert 1001 carries a title and text, advert 1002 only a title.
        server.advert("1001", "2", "7", "开服公告", "新服今日开启，登录即送好礼。");
        server.advert("1002", "1", "6", "用户中心活动", "");
        login();

        // the advert list after login: a text notice whose page opens with "more"
        assertEquals("AdvertDialog2", top().getClass().getSimpleName());
        // The login advert shows the notice's title and text; more opens its page in the advert
        // web view.
        assertEquals("开服公告", PayUsers.text("kp_msg_title"));
        assertEquals("新服今日开启，登录即送好礼。", PayUsers.text("kp_txt_game_content"));
        PayUsers.tap("kp_btn_showmore");
        WebView page = (WebView) Screen.find("beltato_advert_wb");
        assertEquals("http://web.offers.vendor.example/ad/1001.html", shadowOf(page).getLastLoadedUrl());
        PayUsers.tap("beltato_pay_return");
        // Closes any progress dialog before the centre is opened.
        DialogManager.getInstance().closeProgressDialog();

        // the account centre's image advert: a tap is reported, then its page opens
        openCentre();
        // The centre shows an advert image; tapping it first reports the tap to the server, then
        // opens the page of advert 1002.
        assertEquals(View.VISIBLE, Screen.find("beltato_advert_image").getVisibility());
        PayUsers.tap("beltato_advert_image");
        // The newest advert event names the account, action 0, the advert id, its pid and position
        // 1.
        assertEquals("{account=" + user.name + ", action=0, adid=1002, pid=p1002, position=1}",
                server.advertEvents.get(server.advertEvents.size() - 1).toString());
        page = (WebView) Screen.find("beltato_advert_wb");
        assertEquals("http://web.offers.vendor.example/ad/1002.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTapOnTheCentresAdvertImageWithNoAdvertOnOfferOpensNothing() {
        login();
        openCentre();
        // With no advert seeded the image is still shown, but tapping it leaves the centre on top
        // and opens no web view.
        assertEquals(View.VISIBLE, Screen.find("beltato_advert_image").getVisibility());
        PayUsers.tap("beltato_advert_image");
        assertEquals("AccountCenterDialog", top().getClass().getSimpleName());
        assertNull(Screen.find("beltato_advert_wb"));
    }
}
