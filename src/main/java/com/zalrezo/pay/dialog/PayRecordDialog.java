/*
 * Shows two record lists for the logged-in user in a two-page ViewPager. Page 0 lists game
 * payments fetched through AccountRequester, and page 1 lists coin records fetched through
 * LoginManager. Both pages inflate the same item layout, each with its own range radio group and
 * ListView. Tab and range clicks update the shared fields showPayRecords and dayRange, then
 * reloadRecords picks the loader for the active tab. Results arrive in callbacks that swap the
 * adapter data and drive the base dialog's start, empty, success and failed states.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrezo.pay.adapter.CoinRecordAdapter;
import com.zalrezo.pay.adapter.PagerViewAdapter;
import com.zalrezo.pay.adapter.PayRecordAdapter;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.PayRecordCallback;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.KPCoinBean;
import com.zalrezo.pay.model.response.KPCoinRecordBean;
import com.zalrezo.pay.model.response.PayRecardResult;
import com.zalrezo.pay.model.response.PayRecardResultWrapper;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description: 支付记录页面
 */
public class PayRecordDialog extends BaseDialog implements View.OnClickListener {
    private ListView payRecordList;
    private PayRecordAdapter payRecordAdapter;
    /**
     * Starts empty for the initial adapter. A successful load replaces the field with the server's
     * list instead of filling it.
     */
    private List<PayRecardResult> payRecords = new ArrayList<>();
    /**
     * Window in days: 7, 30 or 90. It is sent as a request argument for payments, and subtracted
     * from the current time for coins.
     */
    private int dayRange;
    private TextView pay_return_bt;
    private RadioButton dayTag;
    private RadioButton weekTag;
    private RadioButton monthTag;
    private RadioGroup recordTagGroup;
    private TextView usernameDescText;
    private PayRecordCallback payRecordCallback;
    private View contentView;
    private TextView usernameText;
    private TextView gameNameText;
    private TextView gameConsumeTab;
    private TextView coinPayTab;

    private View payRecordPage;
    private View coinRecordPage;
    private ListView coinRecordList;
    private RadioButton coinDayTag;
    private RadioButton coinWeekTag;
    private RadioButton coinMonthTag;
    private RadioGroup coinTagGroup;
    private CoinRecordAdapter coinRecordAdapter;
    private List<KPCoinBean> coinRecords = new ArrayList<>();
    private CoinRecordCallback coinRecordCallback;
    private ViewPager viewPager;
    /**
     * Order is significant: index 0 is the payment page and index 1 the coin page, matching the
     * setCurrentItem calls.
     */
    List<View> pageViews = new ArrayList<>();
    // true: game consume tab, false: coin pay tab
    private boolean showPayRecords = true;


    public PayRecordDialog(Context context) {
        super(context);
    }


    private boolean needsRefresh = false;

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Order matters. initViews fills the fields that initListener and setupAdapters read, and
     * createCallbacks must run before loadPayRecords passes payRecordCallback to the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_record_layout");
        setContentView(contentView);
        initViews();
        initListener();
        createCallbacks();
        setupAdapters();
        loadPayRecords();
    }

    /**
     * Both adapters start on the empty lists. The payment page is added first so it sits at pager
     * index 0.
     */
    private void setupAdapters() {
        payRecordAdapter = new PayRecordAdapter(mContext, payRecords);
        payRecordList.setAdapter(payRecordAdapter);
        coinRecordAdapter = new CoinRecordAdapter(mContext, coinRecords);
        coinRecordList.setAdapter(coinRecordAdapter);

        pageViews.add(payRecordPage);
        pageViews.add(coinRecordPage);
        PagerViewAdapter pagerAdapter = new PagerViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews() {


        //=================================viewpager=====================================
        viewPager = (ViewPager) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_record_content_vp");

        // The two pages are separate inflations of one layout, so they share widget names. Each
        // lookup below must use its own page as the root.
        payRecordPage = ReflectResource.getInstance(mContext).getLayoutView("pay_record_vp_item_layout");
        coinRecordPage = ReflectResource.getInstance(mContext).getLayoutView("pay_record_vp_item_layout");

        pay_return_bt = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
        usernameDescText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_username_description_tv");
        usernameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_username_tv");
        gameNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_gamename_tv");
        coinPayTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_coin_pay");
        gameConsumeTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_game_consume");


        recordTagGroup = (RadioGroup) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_tag_group");

        dayTag = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(payRecordPage, "beltato_one_day_tag");
        weekTag = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(payRecordPage, "beltato_one_week_tag");
        monthTag = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(payRecordPage, "beltato_one_month_tag");
        recordTagGroup = (RadioGroup) ReflectResource.getInstance(mContext).getWidgetView(payRecordPage, "beltato_tag_group");
        payRecordList = (ListView) ReflectResource.getInstance(mContext).getWidgetView(payRecordPage, "beltato_recard_list_lv");

        coinDayTag = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(coinRecordPage, "beltato_one_day_tag");
        coinWeekTag = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(coinRecordPage, "beltato_one_week_tag");
        coinMonthTag = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(coinRecordPage, "beltato_one_month_tag");
        coinTagGroup = (RadioGroup) ReflectResource.getInstance(mContext).getWidgetView(coinRecordPage, "beltato_tag_group");
        coinRecordList = (ListView) ReflectResource.getInstance(mContext).getWidgetView(coinRecordPage, "beltato_recard_list_lv");


        // Both groups start on the first tag, which matches the initial dayRange of 7.
        recordTagGroup.check(dayTag.getId());
        coinTagGroup.check(coinDayTag.getId());

        // Phone logins show the phone number and the phone label; other logins show the account
        // name. refreshUserInfo repeats this for later updates.
        if (UserUtil.getLoginResult().isTelLogin()) {// 手机登录
            usernameDescText.setText(ReflectResource.getInstance(mContext).getString("beltato_login_loading_tel"));
            usernameText.setText(UserUtil.getLoginResult().getTele());
        } else {// 账号登录
            usernameDescText.setText(ReflectResource.getInstance(mContext).getString("beltato_login_loading_count"));
            usernameText.setText(UserUtil.getLoginResult().getUcusername());
        }
        gameNameText.setText(PayConstants.GAME_NAME);

        dayRange = 7;

        // The game tab is highlighted first because showPayRecords starts true.
        gameConsumeTab.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
        coinPayTab.setBackground(null);

    }

    private void initListener() {
        pay_return_bt.setOnClickListener(this);
        dayTag.setOnClickListener(this);
        weekTag.setOnClickListener(this);
        monthTag.setOnClickListener(this);
        coinDayTag.setOnClickListener(this);
        coinWeekTag.setOnClickListener(this);
        coinMonthTag.setOnClickListener(this);
        gameConsumeTab.setOnClickListener(this);
        coinPayTab.setOnClickListener(this);
    }

    /**
     * Re-reads the current login result so the header follows an account change without rebuilding
     * the dialog.
     */
    public void refreshUserInfo() {
        if (UserUtil.getLoginResult().isTelLogin()) {// 手机登录
            usernameDescText.setText(ReflectResource.getInstance(mContext).getString("beltato_login_loading_tel"));
            usernameText.setText(UserUtil.getLoginResult().getTele());
        } else {// 账号登录
            usernameDescText.setText(ReflectResource.getInstance(mContext).getString("beltato_login_loading_count"));
            usernameText.setText(UserUtil.getLoginResult().getUcusername());
        }
        gameNameText.setText(PayConstants.GAME_NAME);
    }

    private void createCallbacks() {
        payRecordCallback = new PayRecordCallback(mContext) {

            @Override
            public void onRecordSuccess(PayRecardResultWrapper payRecardResultWrapper) {
                // The adapter receives the new list through updatePayRecords. On an empty result
                // onLoadEmpty runs and then onLoadSuccess still runs, so the final call is always
                // onLoadSuccess.
                payRecords = payRecardResultWrapper.getRdata();

                // The adapter is built here only if setupAdapters has not yet run.
                if (payRecordAdapter == null) {
                    payRecordAdapter = new PayRecordAdapter(PayRecordDialog.this.mContext, payRecords);
                    payRecordList.setAdapter(payRecordAdapter);
                } else {
                    payRecordAdapter.updatePayRecords(payRecords);
                }
                if (payRecords.isEmpty()) {
                    PayRecordDialog.this.onLoadEmpty();
                }
                PayRecordDialog.this.onLoadSuccess();
            }

            @Override
            public void onRecordFailed() {
                PayRecordDialog.this.onLoadFailed();
            }
        };

        coinRecordCallback = new CoinRecordCallback() {
            @Override
            public void onSuccess(KPCoinRecordBean coinRecordBean) {
                // Same flow as the payment callback, using the bean's getList as the rows.
                coinRecords = coinRecordBean.getList();

                if (coinRecordAdapter == null) {
                    coinRecordAdapter = new CoinRecordAdapter(mContext, coinRecords);
                    coinRecordList.setAdapter(payRecordAdapter);
                } else {
                    coinRecordAdapter.updateCoinRecords(coinRecords);
                }
                if (coinRecords.isEmpty()) {
                    onLoadEmpty();
                }
                onLoadSuccess();
            }

            @Override
            public void onFailed() {
                // Failure here also shows a toast, which the payment path does not.
                ToastUtil.showToast("数据加载失败", mContext);
                onLoadFailed();
            }
        };
    }

    /**
     * Moves to page 0 before the request so the visible list is the one being loaded. It passes
     * fixed arguments 1 and 10000 along with dayRange.
     */
    public void loadPayRecords() {
        viewPager.setCurrentItem(0);
        onLoadStart();
        AccountRequester.requestPayRecords(mContext, payRecordCallback, 1, 10000, dayRange);
    }

    /**
     * Sends a start and end time formatted as yyyy-MM-dd HH:mm:ss, where the start is now minus
     * dayRange days. Calendar.add rolls across month and year boundaries, so with dayRange 7 on
     * the 3rd of a month the start falls in the previous month. The pager is not moved here; the
     * coin tab click has already done that.
     */
    public void loadCoinRecords() {
        onLoadStart();
        Date currentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, -dayRange);
        LoginManager.getInstance().requestCoinRecords(mContext, coinRecordCallback, simpleDateFormat.format(calendar.getTime()), simpleDateFormat.format(currentDate), 1, 10000);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == pay_return_bt.getId()) {
            DialogManager.getInstance().closePayRecardDialog();
        } else if (id == dayTag.getId()) {// 日
            // The tags named day, week and month map to 7, 30 and 90 days, not to 1, 7 and 30.
            dayRange = 7;
            reloadRecords();
        } else if (id == weekTag.getId()) {// 周
            dayRange = 30;
            reloadRecords();
        } else if (id == monthTag.getId()) {// 月
            dayRange = 90;
            reloadRecords();
        } else if (id == gameConsumeTab.getId()) {// 游戏消费tab
            // Switching tabs resets the window to 7 and re-checks the first tag so the radio state
            // matches dayRange before reloading.
            showPayRecords = true;
            viewPager.setCurrentItem(0);
            dayRange = 7;
            recordTagGroup.check(dayTag.getId());

            gameConsumeTab.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
            coinPayTab.setBackground(null);
            reloadRecords();
        }else if (id == coinPayTab.getId()) {
            showPayRecords = false;
            viewPager.setCurrentItem(1);
            dayRange = 7;
            coinTagGroup.check(coinDayTag.getId());
            gameConsumeTab.setBackground(null);
            coinPayTab.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
            reloadRecords();
        }
    }

    /**
     * Syncs showPayRecords with the visible pager page, then chooses the loader from it, so range
     * clicks refresh whichever page is shown.
     */
    private void reloadRecords() {
        showPayRecords = viewPager.getCurrentItem() == 0;
        if (showPayRecords) {
            loadPayRecords();
        } else {
            loadCoinRecords();
        }
    }

    /**
     * Hands the pager to the base dialog as the content view.
     */
    @Override
    public View getContentView() {
        return viewPager;
    }

    /**
     * Default back handling runs first, then DialogManager is asked to close this dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DialogManager.getInstance().closePayRecardDialog();
    }

    /**
     * Delivers coin record results. onSuccess receives a bean whose getList supplies the rows, and
     * onFailed has no details.
     */
    public interface CoinRecordCallback {

        void onSuccess(KPCoinRecordBean recordBean);

        void onFailed();

    }
}
