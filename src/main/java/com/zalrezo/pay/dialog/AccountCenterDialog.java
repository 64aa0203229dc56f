/*
 * Builds and runs the user center dialog, a three-tab screen (account, help, messages) that shares
 * one content view and one ListView. onCreate loads a landscape or portrait layout, looks up every
 * widget by resource name, attaches this class as the single click listener, and registers the
 * callbacks that later fill the list and the coin and VIP fields. Each showXxxTab method makes its
 * own panel visible and calls the other tabs' hide methods, so exactly one tab is shown after any
 * switch. While the dialog is attached, a broadcast receiver keeps the unread badges current and
 * the session manager is stopped; detaching reverses both.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrezo.pay.activity.WheelSurfActivity;
import com.zalrezo.pay.adapter.MessageAdapter;
import com.zalrezo.pay.adapter.MsgAdapter;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.IosPayTipCallback;
import com.zalrezo.pay.api.UserMsgCallback;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.UCGetUserInfoCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.DialogStackManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.LoginManager.GameMsgCallback;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.message.MessageManager;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.beltato.supersdk.model.response.AdvertResult;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.model.response.UserMsgResult;
import com.zalrezo.pay.model.response.UserMsgResultWrapper;
import com.zalrezo.pay.service.PushMsgService;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.KPAppSetting;
import com.zalrezo.pay.util.KPSDKParams;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.BadgeView;
import com.zalrezo.pay.widget.CircleImageView;
import com.zalrezo.pay.widget.HelpCenterView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户中心
 */
public class AccountCenterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 界面控件
     **/
    private LinearLayout myCountPayNav;

    /**
     * Close control on the account tab; onClick treats it the same as centerReturnText.
     */
    private TextView payReturnText;

    private TextView centerReturnText;

    private LinearLayout accountButton;

    private LinearLayout helpTabLayout;

    private LinearLayout msgTabLayout;

    private LinearLayout vouchersLayout;

    private LinearLayout topupRecordLayout;

    /**
     * Switch-account control, shown only when PayConstants.SWITCH_ACCOUNT is set; otherwise it is
     * made INVISIBLE, so it still takes up its space in the layout.
     */
    private View logoutView;

    private View helpButton;

    /**
     * Sign-in entry; its text becomes the already-signed string when today's date matches the
     * stored sign date. In ISSUE mode its click listener is removed and it shows the coin balance
     * instead.
     */
    private TextView signText;

    private LinearLayout safeLayout;
    private ImageView advertImage;
    private ImageView advertCloseView;
    private ImageView advertIssueImage;
    private LinearLayout helpContentLayout;
    private HelpCenterView helpCenterView;
    private LinearLayout helpQqLayout;
    private LinearLayout vipLayout;

    private ScrollView accountScrollView;

    private View contentView;
    /**
     * Single list shared by game and system messages; each load callback sets its own adapter on
     * it before filling it.
     */
    private ListView userMsgListView;

    /**
     * Last system message page received; it is replaced on every successful load.
     */
    private List<UserMsgResult> msgList;

    // 账户信息区域控件
    private CircleImageView userIconView;

    private TextView showAccountText;

    /**
     * Animated spinner shown in place of coinValueText while a coin refresh is in flight.
     */
    private ImageView coinLoadingView;

    private TextView coinValueText;
    // 账户信息区域控件
    private MessageTabController msgCenterPanel;
    /**游戏消息适配器*/
    private MessageAdapter gameMsgAdapter;
    /**系统消息适配器*/
    private MsgAdapter msgAdapter;
    /** 请求消息列表回调 **/
    private UserMsgCallback msgListRequest;

    /**
     * Receives game message results from LoginManager.fetchGameMessages; created once in
     * requestData and reused by every loadGameMsg call.
     */
    private GameMsgCallback gameMsgRequest;
    private LinearLayout coinPayLayout;

    private LinearLayout pcBagLayout;

    private LinearLayout linkGroupLayout;

    private LinearLayout protocolLayout;
    private TextView vipLevelText;
    private TextView growthText;
    private TextView vipLinkText;

    private LinearLayout autoLoginLayout;
    private ToggleButton autoLoginToggle;
    private ImageView msgIcon;
    private BadgeView badgeView;
    private LinearLayout floatTitleBox;
    private LinearLayout headLayout;
    /**
     * *当前页面的类型
     */
    private int screenMode;

    /**
     * Last advert list passed to refreshAdvert; the advert click handler reads element 0 from it.
     */
    private ArrayList<AdvertResult> advertList;
    private LinearLayout iconPayLayout;
    private LinearLayout issueLayout;
    /**
     * When set, the next back key event only clears the guard instead of closing the dialog.
     */
    public void setBackKeyGuard(boolean backKeyGuard) {
        this.backKeyGuard = backKeyGuard;
    }

    private boolean backKeyGuard = false;

    boolean loginPending = false;

    /**
     * When true, onDetachedFromWindow restarts the session manager, provided a login result still
     * exists.
     */
    boolean keepLoginOnDetach = false;

    public void setKeepLoginOnDetach(boolean keep) {
        this.keepLoginOnDetach = keep;
    }

    DisplayMetrics dm;

    /**
     * Closes the floating window first, then fills dm. An Application context uses the application
     * resources' metrics; any other context is unwrapped to its Activity, and that Activity's
     * default display supplies the metrics.
     */
    public AccountCenterDialog(Context context) {
        super(context);
        BeltatoMainPay.closeSdkFloatWindowDontJuage();
        dm = new DisplayMetrics();
        if (mContext instanceof Application) {
            dm = mContext.getApplicationContext().getResources()
                    .getDisplayMetrics();
        } else {
            Activity pactivity = scanForActivity(mContext);
            WindowManager windowManager = pactivity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
        }

    }

    /**
     * Walks ContextWrapper base contexts recursively until it reaches an Activity. It returns null
     * for a null context or a chain that never reaches one.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else if (cont instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) cont).getBaseContext());
        }

        return null;
    }

    /**
     * 选择特定tab
     *
     * @param mode 1: 账号中心 2: 帮助中心 3: 消息中心
     */
    public void showTab(int mode) {
        this.screenMode = mode;
        // Values other than 1 to 3 only record the mode. Mode 3 also starts a game message load,
        // because the message tab always opens on the game sub-tab.
        if (mode == 1) {
            showAccountTab();
        } else if (mode == 2) {
            showHelpTab();
        } else if (mode == 3) {
            showMsgTab();
            loadGameMsg();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout name depends on the global screen type, so both layout resources must define
        // the same widget names for initViews to find them.
        if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
            contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_center_layout_land");
        } else {
            contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_center_layout_port");
        }
        // initViews needs contentView attached, initListener needs the widgets initViews found,
        // and requestData registers callbacks that write into those widgets, so this order must be
        // kept.
        setContentView(contentView);
        initViews();
        initListener();
        requestData();
        // The user-centre adverts are not requested once the user has closed the advert, because the
        // close click stores false under this key.
        if (KPAppSetting.getInstance(mContext).loadBooleanKey("uc_adert_status", true)) {
            requestUserCenterAdverts();
        }
        if (PayConstants.ISSUE) {
            AccountRequester.requestAdvertList(mContext, PayConstants.ADVERT_TYPE_ISSUE);
            // Runs after initViews because it hides widgets that initViews looks up.
            hideVipViews();// 隐藏不必要的组件
        }
    }

    /**
     * Hides the VIP level and VIP area and removes the sign click, so in ISSUE mode signText only
     * displays the coin text set by the user-info callback.
     */
    private void hideVipViews() {
        vipLevelText.setVisibility(View.GONE);
        signText.setOnClickListener(null);
        vipLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
    	// Every widget is looked up by resource name through ReflectResource against contentView,
    	// so renaming a layout id means changing the string here too.
    	vipLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_ll_vip");
        issueLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_ll_issue");
        helpContentLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "help_content_ly");
        helpCenterView = (HelpCenterView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "help_center_view");
        helpQqLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_help_qq");
        payReturnText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
        accountButton = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_account_bt");
        helpTabLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_help_bt");
        msgTabLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_msg_bt");
        msgIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_msg_iv");
        floatTitleBox = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_title_box");
        centerReturnText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_center_return");
        signText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_link_sign");
        helpButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_help");
        // beltato_msg_tv_count
        View msgCount = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_msg_tv_count");
        // Attaches a red badge to the message-count view. The unread count read next decides its
        // final state: a positive count such as 3 shows "3", and zero hides it.
        badgeView = new BadgeView(mContext, msgCount);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setTextSize(8f);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeMargin(-14, -10);
        badgeView.setText("25");
        badgeView.show();
        int count = MessageManager.getInstance(mContext).getUnreadCount();
        if (count > 0) {
            badgeView.setText(count + "");
            badgeView.show();
        } else {
            badgeView.hide();
        }
        accountScrollView = (ScrollView) ReflectResource.getInstance(this.mContext).getWidgetView(contentView, "beltato_account_parent");
        // 账户信息区域控件
        userIconView = (CircleImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_usericon_iv");

        showAccountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "beltato_pay_showaccount_tv");
        coinLoadingView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "beltato_getcoin_loading_iv");
        coinValueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "beltato_coin_value_tv");
        safeLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_account_safe_bt");
        coinPayLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_kpcion_pay_ly");
        vipLevelText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_vip_level_tv");
        growthText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_growupvalue_tv");
        vipLinkText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_vip_link_text_tv");
        vouchersLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "beltato_account_vouchers_bt");

        topupRecordLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "beltato_topup_recard_bt");

        // 礼物包布局
        pcBagLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_link_pc_bag_ly");

        userMsgListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_user_msg_lv");
        // The message panel is bound to its own sub-layout and starts on the game sub-tab. Its two
        // listeners switch the sub-tab and reload the shared list with the matching source.
        msgCenterPanel = new MessageTabController();
        msgCenterPanel.bind(mContext, ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_page_msg_center"));
        msgCenterPanel.selectGameTab();
        msgCenterPanel.setGameClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CLog.d("msg", "点击了游戏消息:");
				msgCenterPanel.selectGameTab();
				showMsgTab();
				loadGameMsg();
			}
		});
        msgCenterPanel.setServerClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgCenterPanel.selectServerTab();
				CLog.d("msg", "点击了系统消息");
				showMsgTab();
				loadSystemMsg();
			}
		});

        logoutView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_logout_bt");
        advertImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_advert_image");
        advertCloseView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_advert_close");
        advertIssueImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_advert_issue");
        headLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_head_ly");
        realnameView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_realname_bt");
        //联合账号
        linkGroupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_link_group");
        protocolLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_ikaopu_prot_ly");
        // 设置用户头像和用户账号
        userIconView.setBorderWidth(5);
        // The border colour comes from a named colour resource, the same as the layouts.
        int borderColor = ReflectResource.getInstance(mContext).getColor("imgeframecolor");
        userIconView.setBorderColor(borderColor);
        // The avatar URL comes from the current login result, so a login result must already exist
        // when the dialog is created.
        ImageLoader.getInstance().displayImage(UserUtil.getLoginResult().getImg(),
                userIconView, ImageLoaderOptions.getAccountImageOptions(mContext));
        Date myDate = new Date(System.currentTimeMillis());
        // Today is formatted as year-month-day, the same pattern refreshAccountInfo uses, and
        // compared with the stored sign date as plain strings.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String mytime = sd.format(myDate);
        if (mytime.equals(KPSDKParams.getInstance(mContext).getSignDate())) {
            signText.setText(ReflectResource.getInstance(mContext).getString("beltato_user_sign_yet") + "");
        }
        // Phone logins are recognised here by the string "1" and show the phone number; every
        // other value shows the username.
        if ("1".equals(UserUtil.getLoginResult().getIsTelLogin())) {
            showAccountText.setText(UserUtil.getLoginResult().getTele());
        } else {
            showAccountText.setText(UserUtil.getLoginResult().getUcusername());
        }
        myCountPayNav = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "beltato_mycount_pay_nav");
        iconPayLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_iocn_pay_ly");
        // loading动画初始化
        coinLoadingView.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("ani_kaopucoin_loading"));
        // The drawable set on the line above is assumed to be an AnimationDrawable; it starts
        // looping at once and is hidden when the coin value arrives.
        AnimationDrawable loadingDrawable = (AnimationDrawable) coinLoadingView.getDrawable();
        loadingDrawable.start();
        // 自动登录
        autoLoginLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "auto_login_ly");
        autoLoginToggle = (ToggleButton) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_auto_Login_tb");
        // 版本号
        TextView versionTextView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_tv_version");
        versionTextView.setText("版本号: " + PayConstants.JAR_VERSION);
        // Called before PayConstants.IS_AUTO_LOGIN is read, so the toggle reflects whatever state
        // that call leaves in the flag.
        UserUtil.getAutoLoginStatus(mContext);
        if (PayConstants.IS_AUTO_LOGIN) {
            autoLoginToggle.setChecked(true);
        } else {
            autoLoginToggle.setChecked(false);
        }
        if (PayConstants.SWITCH_ACCOUNT) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every clickable widget is routed to onClick, which tells them apart by view id.
     */
    private void initListener() {
        payReturnText.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        helpTabLayout.setOnClickListener(this);
        msgTabLayout.setOnClickListener(this);
        vouchersLayout.setOnClickListener(this);
        topupRecordLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        advertImage.setOnClickListener(this);
        advertCloseView.setOnClickListener(this);
        centerReturnText.setOnClickListener(this);
        iconPayLayout.setOnClickListener(this);
        coinValueText.setOnClickListener(this);
        pcBagLayout.setOnClickListener(this);
        signText.setOnClickListener(this);
        linkGroupLayout.setOnClickListener(this);
        vipLevelText.setOnClickListener(this);
        coinPayLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        autoLoginLayout.setOnClickListener(this);
        autoLoginToggle.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        realnameView.setOnClickListener(this);
    }

    /**
     * Repeats the sign-date, avatar and account-name setup from initViews with the current login
     * result, then starts a coin refresh. Phone logins are detected here with isTelLogin() instead
     * of the "1" string check.
     */
    public void refreshAccountInfo() {
        Date myDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String mytime = sd.format(myDate);
        if (mytime.equals(KPSDKParams.getInstance(mContext).getSignDate())) {
            signText.setText(ReflectResource.getInstance(mContext).getString("beltato_user_sign_yet") + "");
        }
        ImageLoader.getInstance().displayImage(UserUtil.getLoginResult().getImg(), userIconView,
                ImageLoaderOptions.getAccountImageOptions(mContext));
        if (UserUtil.getLoginResult().isTelLogin()) {
            showAccountText.setText(UserUtil.getLoginResult().getTele());
        } else {
            showAccountText.setText(UserUtil.getLoginResult().getUcusername());
        }
        refreshCoin();
    }

    /**
     * The user-centre advert list is requested only outside ISSUE mode.
     */
    public void requestUserCenterAdverts() {
        if (!PayConstants.ISSUE) {
            AccountRequester.requestAdvertList(mContext, PayConstants.USER_CENTER_ADVERT_TYPE);
        }
    }

    /**
     * Needs at least two adverts. Index 0 is used in landscape and index 1 in portrait, so a
     * three-item list in portrait shows the second item. The chosen advert is stored as the view
     * tag, and the click reads it back to open WheelSurfActivity with its name and URL.
     */
    public void showIssueAdvert(final ArrayList<AdvertResult> list) {
        if (list == null || list.size() < 2) {
            return;
        }
        int orientation = PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND ? 0 : 1;
        AdvertResult result = list.get(orientation);
        ImageLoader.getInstance().displayImage(result.getAdimg(),
                advertIssueImage, ImageLoaderOptions.getAccountImageOptions(mContext));
        advertIssueImage.setVisibility(View.VISIBLE);
        advertIssueImage.setTag(result);
        advertIssueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertResult result = (AdvertResult) v.getTag();
                Intent i = new Intent(mContext, WheelSurfActivity.class);
                i.putExtra("title", result.getAdname());
                String adurl = result.getAdurl();
                i.putExtra("activityurl", adurl);
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Reattaches the same contentView, keeping every widget reference and its state.
     */
    public void refreshContentView() {
        setContentView(contentView);
    }

    /**
     * 顺带展示广告
     *
     * @param results
     */
    public void refreshAdvert(final ArrayList<AdvertResult> results) {
        // Stored before the checks, so even a null or empty list replaces the previous one.
        advertList = results;// 保存一份广告
        if (results == null || results.size() == 0) {
            return;
        }
        // A user who closed the advert never sees it again, because the close click stores false
        // under this key.
        if (!KPAppSetting.getInstance(mContext).loadBooleanKey("uc_adert_status", true)) {
            return;
        }
        ImageLoader.getInstance().displayImage(results.get(0).getAdimg(), advertImage,
                ImageLoaderOptions.getAccountImageOptions(mContext));
        // The image still loads in the message tab, but it is made visible only in other modes;
        // showAccountTab shows it later.
        if (screenMode != 3) {
            advertImage.setVisibility(View.VISIBLE);
            advertCloseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // System message results. The adapter is created once and reused. It is set on the list
        // every time because the game adapter may currently own the shared ListView.
        msgListRequest = new UserMsgCallback(mContext) {

            @Override
            public void onGetSuccess(UserMsgResultWrapper result) {
                msgList = result.getRdata();
                if (msgAdapter == null) {
                    msgAdapter = new MsgAdapter(mContext, msgList);
                    userMsgListView.setAdapter(msgAdapter);
                } else {
                    userMsgListView.setAdapter(msgAdapter);
                    msgAdapter.setItems(msgList);
                }
                // An empty page reports onLoadEmpty and a non-empty page reports onLoadSuccess,
                // matching the onLoadStart call made by loadSystemMsg.
                if (msgList.isEmpty()) {
                    onLoadEmpty();
                } else {
                    onLoadSuccess();
                }
            }

            @Override
            public void onGetFailed() {
            	onLoadFailed();
            }
        };


        /**请求游戏消息*/
        gameMsgRequest = new GameMsgCallback() {
			@Override
			public void onGetSuccess(List<GameMsgInfo> list) {
				CLog.d("gamemsg", "游戏本地消息获取成功:" + list);
				if (gameMsgAdapter == null) {
					gameMsgAdapter = new MessageAdapter(mContext, list);
					userMsgListView.setAdapter(gameMsgAdapter);
				} else {
					userMsgListView.setAdapter(gameMsgAdapter);
					gameMsgAdapter.setItems(list);
				}
				if(list==null || list.isEmpty()){
					onLoadEmpty();
				}else{
					onLoadSuccess();
				}
			}
			@Override
			public void onGetFailed() {
				// Failure is logged and reported as a failed load.
				CLog.d("gamemsg", "获取本地运营消息失败");
				onLoadFailed();
			}
		};
        // 获取用户信息回调
        CallbackRegistry.getInstance().setUCGetUserInfoCallBack(
                new UCGetUserInfoCallBack() {
                    @Override
                    public void onRequestSuccess(NewUCUserInfoResult result) {
                        try {
                            UserUtil.setUcUserInfoResult(result);
                            // A coin value of 0 shows "0"; any other value shows its string form.
                            String coinValue = result.getCoin() == 0 ? "0" : result.getCoin() + "";
                            // vipLevelText 会员等级
                            if (PayConstants.ISSUE) {
                                signText.setText("靠谱币: " + coinValue);
                            } else {
                                coinValueText.setText(coinValue);
                                // Removes a trailing ".0" from the integral text, so an integral that prints
                                // as 12.0 is shown as 12.
                                String integralText = String.valueOf(result.getIntegral()).replaceAll("\\.0$", "");
                                vipLinkText.setText(integralText);
                            }
                            // VIP level and growth are updated only when VIP info is present;
                            // otherwise the previous text stays.
                            if (result.getVipInfo() != null) {
                            String level = "V" + result.getVipInfo().getVIP();
                            vipLevelText.setText(level);
                            growthText.setText(result.getVipInfo().getGrowthValue()+"");
                            }

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage() + "");
                        }
                        // Runs after the try block, so the spinner is replaced by the value text
                        // even when filling the fields throws.
                        coinValueText.setVisibility(View.VISIBLE);
                        coinLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestFailure() {
                        // On failure a toast is shown and the spinner is still swapped back for
                        // the coin text, which keeps its previous value.
                        ToastUtil.showToast("数据加载失败！", mContext);
                        coinValueText.setVisibility(View.VISIBLE);
                        coinLoadingView.setVisibility(View.GONE);

                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so two widgets that share an id would both go to the first
        // matching branch.
        final int id = v.getId();
        if (id == payReturnText.getId() || id == centerReturnText.getId()) {
            DialogManager.getInstance().closeAccountCenterDialog();
        } else if (id == accountButton.getId()) {
            showAccountTab();
            // Going back to the account tab also reloads the account fields and starts a new coin
            // fetch.
            refreshAccountInfo();
        } else if (id == helpTabLayout.getId() || id == helpButton.getId()) {
            showHelpTab();
        } else if (id == msgTabLayout.getId()) {
            showMsgTab();
            loadGameMsg();
        } else if (id == signText.getId()) {
            // Passes onDismissListener so that, when the sign-in dialog closes, this dialog
            // reloads its account info and shows the signed state.
            DialogManager.getInstance().showAccountSignInDialog(mContext,
                    onDismissListener);
        } else if (id == vouchersLayout.getId()) {
            showVouchers();

        } else if (id == topupRecordLayout.getId()) {
            DialogManager.getInstance().showPayRecardDialog(mContext, false);

        } else if (id == logoutView.getId()) {
            switchAccount();
        } else if (id == safeLayout.getId()) {
            DialogManager.getInstance().showAccountSafeDialog(mContext);
        } else if (id == advertImage.getId()) {
            // Reports the click for the first stored advert, then opens its URL in a web dialog.
            if (advertList != null && !advertList.isEmpty()) {
                AccountRequester.reportAdvertEvent(mContext, "0", advertList.get(0).getAdid(),
                        advertList.get(0).getPid(), "1");
                DialogManager.getInstance().showAdvertWebDialog(mContext, advertList.get(0).getAdurl(), "");
            }
        } else if (id == advertCloseView.getId()) {
            // Stores false under the advert key, which onCreate, refreshAdvert and showAccountTab
            // all check, so the advert stays hidden from now on.
            KPAppSetting.getInstance(mContext).saveBooleanKey("uc_adert_status", false);
            advertImage.setVisibility(View.GONE);
            advertCloseView.setVisibility(View.GONE);
        } else if (id == iconPayLayout.getId()) {
            // On a non-Android type the iOS pay tip is requested first; otherwise the coin pay
            // dialog opens directly.
            final boolean isAndroid = BeltatoMainPay.getNowTypeIsAndroid();
            if (!isAndroid) {
                CLog.d("getIOSTip", "开始请求iostip");
                IosPayTipCallback tipCallback = new IosPayTipCallback(mContext, true);
                AccountRequester.requestIosPayTip(mContext, tipCallback);
            } else {
                DialogManager.getInstance().showBeltatoCoinPayDialog(mContext);
            }
        } else if (id == coinPayLayout.getId()) {
            refreshCoin();
        } else if (id == pcBagLayout.getId()) {
            DialogManager.getInstance().showUserGiftPackageDIalog(mContext);
        } else if (id == linkGroupLayout.getId()) {
            // The link-group entry opens the growth details through LoginManager.
            LoginManager.getInstance().showGrowthDetails(mContext);
        } else if (id == protocolLayout.getId()) {
            // 无操作
        } else if (id == vipLevelText.getId()) {
            DialogManager.getInstance().showVipCenterDialog(mContext, false);
        } else if (id == autoLoginLayout.getId()) {
            // Both auto-login branches flip the global flag and force the toggle to match it,
            // which overrides the toggle's own state change on click. The new value is saved under
            // the login account key only when that key is non-empty.
            PayConstants.IS_AUTO_LOGIN = !PayConstants.IS_AUTO_LOGIN;
            autoLoginToggle.setChecked(PayConstants.IS_AUTO_LOGIN);
            if (!TextUtils.isEmpty(PayConstants.LOGIN_ACCOUNT)) {
                KPAppSetting.getInstance(mContext).saveBooleanKey(PayConstants.LOGIN_ACCOUNT,
                        PayConstants.IS_AUTO_LOGIN);
            }
        } else if (id == autoLoginToggle.getId()) {
            PayConstants.IS_AUTO_LOGIN = !PayConstants.IS_AUTO_LOGIN;
            autoLoginToggle.setChecked(PayConstants.IS_AUTO_LOGIN);
            if (!TextUtils.isEmpty(PayConstants.LOGIN_ACCOUNT)) {
                KPAppSetting.getInstance(mContext).saveBooleanKey(PayConstants.LOGIN_ACCOUNT,
                        PayConstants.IS_AUTO_LOGIN);
            }
        } else if (id == realnameView.getId()) {
            DialogManager.getInstance().showVipUserInfoRecordDialog(mContext);
        }
    }

    /**
     * 下载状态回调
     *
     * @param status
     * @param url
     */
    public void refreshDownLoadApkStatus(int status, String url) {
        // The progress dialog is closed whatever the result. Status 1 treats url as the address to
        // open; any other status treats it as the error text to show, with a fixed message when it
        // is empty.
        DialogManager.getInstance().closeProgressDialog();
        if (status == 1) {
            openUrl(url);
        } else {
            // 请求失败
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast("网络加载失败，请稍后重试 (url = null)", mContext);
            } else {
                ToastUtil.showToast(url, mContext);
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW from mContext, leaving the choice of handler to the system.
     */
    public void openUrl(String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        mContext.startActivity(i);
    }

    /**
     * Shows the spinner in place of the coin value. The user-info callback in requestData swaps it
     * back when a result or failure arrives.
     */
    public void refreshCoin() {
        coinValueText.setVisibility(View.GONE);
        coinLoadingView.setVisibility(View.VISIBLE);
        LoginManager.getInstance().requestUserInfo(mContext);
    }

    private void showVouchers() {
        DialogManager.getInstance().showMyVouchersDialog(mContext);
    }

    /**
     * Marks the list as loading, then asks for system messages; msgListRequest handles the result.
     */
    public void loadSystemMsg() {
        onLoadStart();
        AccountRequester.requestUserMessages(mContext, 1, 10000,
                msgListRequest);
    }

    /**
     * 加载游戏消息
     */
    public void loadGameMsg() {
    	// Marks the list as loading, then fetches game messages through LoginManager;
    	// gameMsgRequest handles the result.
    	onLoadStart();
    	LoginManager.getInstance().fetchGameMessages(mContext, 0, 1000, gameMsgRequest);
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showAccountTab() {
        // The selected tab gets the darker colour 0xFF1B1B1B, and each hide method restores
        // 0xFF242424.
        accountButton.setBackgroundColor(0xFF1B1B1B);
        // headLayout is null-checked because only some layouts may contain it.
        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
        }
        floatTitleBox.setVisibility(View.GONE);
        accountScrollView.setVisibility(View.VISIBLE);
        // The advert is shown by default on the account tab unless the user has closed it.
        if (KPAppSetting.getInstance(mContext).loadBooleanKey("uc_adert_status", true)) {
            // 默认有广告
            advertImage.setVisibility(View.VISIBLE);
            advertCloseView.setVisibility(View.VISIBLE);
        }
        hideHelpTab();
        hideMsgTab();
        // The account and help tabs do not load list data, so the load indicator is reset when
        // they are shown.
        onLoadNoEmpty();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void hideAccountTab() {
        if (headLayout != null) {
            headLayout.setVisibility(View.GONE);
        }
        accountButton.setBackgroundColor(0xFF242424);
        floatTitleBox.setVisibility(View.VISIBLE);
        accountScrollView.setVisibility(View.GONE);
        advertImage.setVisibility(View.GONE);
        advertCloseView.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("SetJavaScriptEnabled")
    public void showHelpTab() {
        helpTabLayout.setBackgroundColor(0xFF1B1B1B);
        helpQqLayout.setVisibility(View.VISIBLE);
        helpContentLayout.setVisibility(View.VISIBLE);
        // The help view is refreshed every time the tab is shown.
        if (helpCenterView != null) {
            helpCenterView.refershView();
        }
        hideMsgTab();
        hideAccountTab();
        onLoadNoEmpty();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void hideHelpTab() {
        helpTabLayout.setBackgroundColor(0xFF242424);
        helpQqLayout.setVisibility(View.GONE);
        helpContentLayout.setVisibility(View.GONE);
    }

    /**
     * Does not reset the load state, because the loadGameMsg or loadSystemMsg call that follows
     * sets it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showMsgTab() {
        msgTabLayout.setBackgroundColor(0xFF1B1B1B);
        userMsgListView.setVisibility(View.VISIBLE);
        msgCenterPanel.show();
        hideHelpTab();
        hideAccountTab();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void hideMsgTab() {
        msgTabLayout.setBackgroundColor(0xFF242424);
        userMsgListView.setVisibility(View.GONE);
        msgCenterPanel.hide();
    }

    /**
     * The message list is the view this dialog returns as its content.
     */
    @Override
    public View getContentView() {
        return userMsgListView;
    }

    /**
     * Closes the sign-in dialog through DialogManager, then reloads account info so the sign text
     * and coin value reflect the sign-in.
     */
    final DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager.getInstance().closeAccountSignInDialog(); // 直接关闭
            refreshAccountInfo();
        }
    };

    /**
     * 切换账号
     */
    public void switchAccount() {
        try {
            KPAppSetting.getInstance(mContext).saveBooleanKey(PayConstants.LOGIN_ACCOUNT, false);
            UserUtil.setLoginResult(null);
            SessionManager.getInstance().stop();
            if (CallbackRegistry.getInstance().getLogoutCallBack() != null) {
                CallbackRegistry.getInstance().getLogoutCallBack().onSwitch();
            }
            DialogStackManager.getInstance().closeAll();

            DialogManager.getInstance().closeAfterLanding();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("", "切换账号关闭dialog:" + e.getMessage());
        }
        UserUtil.userlogin(mContext);
    }

    /**
     * Every back key event, whether press or release, goes through this check. With the guard off
     * the center closes; with it on, that one event only clears the guard. The event is always
     * passed on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (!backKeyGuard) {
                    DialogManager.getInstance().closeAccountCenterDialog();
                } else {
                    backKeyGuard = false;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fires on the message broadcast and recounts unread messages for the top badge: a positive
     * count such as 5 shows "5", and zero hides it. It then refreshes both sub-tab badges on the
     * message panel.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新未读消息数量
            int count = MessageManager.getInstance(mContext).getUnreadCount();
            CLog.d("msg_count", "未读消息数目" + count);
            if (count > 0) {
                badgeView.setText(count + "");
                badgeView.show();

            } else {
                badgeView.hide();
            }
            msgCenterPanel.refreshGameBadge();
            msgCenterPanel.refreshServerBadge();

        }

    };
	private View realnameView;
	


    /**
     * The receiver is registered on the application context and removed in onDetachedFromWindow on
     * the same context. The session is stopped while the dialog is showing.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushMsgService.ACTION_MSG_COUNT);
        mContext.getApplicationContext().registerReceiver(msgReceiver, filter);
        SessionManager.getInstance().stop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            mContext.getApplicationContext().unregisterReceiver(msgReceiver);
            if (UserUtil.getLoginResult() != null && keepLoginOnDetach) {
                SessionManager.getInstance().start(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Overrides without changing behaviour; touches are handled by super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
