/*
 * Connects the game's login, payment, sharing and screen-capture calls to the YSDK API through one
 * lazily created instance. login() wraps the caller's callback and registers it with
 * KPSuperCallBackManager. It then shows either an auto-login prompt or a QQ/WX choice, and
 * loginModule() later turns a YSDK login record into a UserInfo and fires that callback. Payment
 * runs pay() → createOrder() for a balance check → payToTx() for a YSDK recharge → uploadPayInfo()
 * or uploadPayInfoWithUnknow() to poll the server. Orders are saved through ExtraParams, and
 * loginOrderQuery() hands them to Bodyguard. Many methods cast or use mContext, which create() and
 * login() set.
 */
package com.telmerio.ysdk;

import com.beltato.dkp.KPSuperCallBackManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telmerio.ysdk.bean.FilePayParams;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.config.LoginParams;
import com.telmerio.ysdk.config.YSDKIniConfigUtils;
import com.telmerio.ysdk.dialog.AutoLoginDialog;
import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.telmerio.ysdk.dialog.PayingDialogManager;
import com.telmerio.ysdk.http.CreateOrderControl;
import com.telmerio.ysdk.http.DeepParamsControl;
import com.telmerio.ysdk.http.LogControl;
import com.telmerio.ysdk.http.UnknowOrderControl;
import com.telmerio.ysdk.http.UploadOrderControl;
import com.telmerio.ysdk.protect.Bodyguard;
import com.telmerio.ysdk.protect.Target;
import com.telmerio.ysdk.protect.order.FirstRegulation;
import com.telmerio.ysdk.protect.order.PayParamsTarget;
import com.beltato.dkpplugin.ysdk.ScreenImageCallback;
import com.beltato.dkpplugin.ysdk.YSDKShareCallback;
import com.beltato.dkpplugin.ysdk.YSDKShareRet;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.DesUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class YSDKSDK {

    protected static int platform = ePlatform.None.val();
    public static final String SettingFile = "YSDK_LoginParams";
    public static final String LOG_TAG = "YSDK";

    public static ProgressDialog mAutoLoginWaitingDlg;

    /**
     * Gates showDebugToast. It starts true, but create() overwrites it from payDebug in
     * tx_web_config.json, which defaults to false when the key is absent.
     */
    public static boolean payDebug = true;//后台支付测试开关

    public LocalBroadcastManager lbm;

    private int lastLoginWay = -1;
    private boolean needWeb = false;
    /**
     * Passed to LoginWaySelectDialog to decide whether the user can cancel it; read from canCancel
     * in tx_web_config.json.
     */
    private boolean canCancelLogin = true;



    /**
     * Cleared when the user cancels the paying progress dialog; once it is false, uploadPayInfo
     * stops polling and hands the order to Bodyguard. It is read and written under the
     * YSDKSDK.class lock.
     */
    private boolean queryAuto = true;
    /**
     * Pause in milliseconds between failed order-status polls in uploadPayInfo.
     */
    private int queryStepTime = 300;//延迟毫秒
    /**
     * Milliseconds of polling after which uploadPayInfo shows the paying progress dialog; with the
     * default 0 it appears after the first failed poll.
     */
    private int queryMaxTime = 0;//查询最大耗时
    /**
     * Decides whether the paying progress dialog offers a cancel, which ends polling early.
     */
    private boolean canCancelPay = true;
    /**
     * Controls whether setLogin loads or hides the YSDK floating icon; read from floatview in
     * tx_login_config.json, defaulting to false there.
     */
    private boolean ysdkFloatView = true;


    private static KPPayCallBack payCallBack;

    /**
     * Activity set by create() and login(); several methods cast it to Activity, and onDestory
     * clears it.
     */
    public Context mContext = null;
    /**
     * Non-null while the auto-login prompt is pending; login() and loginModule() check it to avoid
     * a second dialog and an early success callback.
     */
    AutoLoginDialog autoLoginDialog = null;
    /**
     * Game-side login state, kept apart from YSDK's own login record; set through setLogin and
     * cleared by logoutAccount.
     */
    private boolean isLogin = false;

    private YSDKUserListener loginListener = new YSDKUserListener();
    /**
     * Key saved by loginModule for platform type 1 records: the access token when the current
     * platform is WX, the pay token otherwise.
     */
    private String openKey = "";
    /**
     * Epoch milliseconds of the last loginOrderQuery run, used to throttle it.
     */
    private long lastOrdersQueryTime = 0;

    private static YSDKSDK instance;

    /**
     * Default screen capture copies the drawing cache of mContext's decor view; any failure, such
     * as a null or non-Activity context, yields null.
     */
    private static ScreenImageCallback mImageCallback = new ScreenImageCallback() {
        @Override
        public Bitmap caputureImage() {
            try {
                View dView = ((Activity) getInstance().mContext).getWindow().getDecorView();
                dView.setDrawingCacheEnabled(true);
                dView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
    };


    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static YSDKSDK getInstance() {
        if (instance == null) {
            instance = new YSDKSDK();
        }
        return instance;
    }

    /**
     * Updates the game-side flag and, only when the floatview config is on, loads the YSDK icon on
     * login or hides it on logout; icon errors are printed, not thrown.
     */
    public void setLogin(boolean loggedIn) {
        isLogin = loggedIn;
        if (ysdkFloatView) {
            try {
                if (loggedIn) {
                    IconApi.getInstance().loadIcon();
                } else {
                    IconApi.getInstance().hideIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same result as getPlatform, so the YSDK login record is re-read on every call.
     */
    public ePlatform getNowLoginType() {
        return getPlatform();
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String at) {
        this.openKey = at;
    }

    /**
     * Stores the auth callback and reports success at once, without any YSDK call.
     */
    public void auth(final KPAuthCallBack listener) {
        KPSuperCallBackManager.getIncetance().setKpAuthCallBack(listener);
        listener.onAuthSuccess();
    }

    public void create(final Activity context) {
        CLog.d("csl_auth", "开始初始化tx");
        this.mContext = context;
        // Keys missing from the JSON take the defaults given here. If a file can't be read, the
        // exception is printed and the fields keep what they had, so payDebug stays true when the
        // first file fails.
        try {
            JSONObject json = AssetsReader.readJson(mContext, "tx_web_config.json");
            needWeb = json.optInt("needWeb", 0) == 1;
            canCancelLogin = json.optInt("canCancel", 1) == 1;
            queryMaxTime = json.optInt("queryMaxTime", 0);
            queryStepTime = json.optInt("queryStepTime", 300);
            canCancelPay = json.optInt("canCancelPay", 1) == 1;
            payDebug = json.optBoolean("payDebug", false);

            JSONObject js = AssetsReader.readJson(mContext, "tx_login_config.json");
            ysdkFloatView = js.optBoolean("floatview", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initialises YSDK with this activity, registers the user and bugly listeners, forwards
        // the launch intent and installs the default screen capturer.
        YSDKApi.onCreate(context);
        YSDKApi.setUserListener(loginListener);
        YSDKApi.setBuglyListener(new YSDKCallback());
        YSDKApi.handleIntent(context.getIntent());
        setScreenCapturer(mImageCallback);
    }

    /**
     * Uses the stored token state to pick the path. When the state is already true, the auto-login
     * prompt may be offered. Otherwise the state is set true and the choice dialog is shown, so
     * only the first call after the state is cleared skips auto-login.
     */
    public void loginDefault(final Activity context, final KPLoginCallBack loginCallBack) {
        CLog.d("login_default", "调用logindefault, 当前状态:" + isLogin());
        if (LoginParams.getLoginParams(context).getTokenState()) {
            login(context, loginCallBack, true);
        } else {
            LoginParams.getLoginParams(context).setTokenState(true);
            login(context, loginCallBack, false);
        }
    }


    /**
     * Starts an interactive login. The caller's callback is wrapped so each result also updates
     * isLogin, and success also enables auto-login and starts the saved-order check. The wrapper
     * is stored in KPSuperCallBackManager, where loginModule and logoutAccount find it later.
     */
    public void login(final Activity context, final KPLoginCallBack loginCallBack, final boolean isDefault) {
        // This also hides the floating icon when floatview is on, and it runs even when the early
        // return below is taken.
        setLogin(false);//一旦打开登陆界面, 状态为未登陆
        CLog.d("login_default", "调用login, 当前状态:" + isLogin());

        // A second call while the auto-login prompt is open is ignored.
        if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
            CLog.d("login", "自动登录窗口已经显示");
            return;
        }

        mContext = context;

        final KPLoginCallBack txLoginCallBack = new KPLoginCallBack() {
            @Override
            public void onLoginSuccess(final UserInfo userInfo) {
                YSDKSDK.getInstance().setLogin(true);
                LoginParams.getLoginParams(mContext).setAutoLogin(true);//设置自动登陆
                loginOrderQuery();
                CLog.d("login", "ysdk登陆成功:" + UserInfo.getDeprecatedUserID(userInfo) + ";token->" + userInfo.getToken());

                if (loginCallBack != null) {
                    loginCallBack.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onLoginFailed() {
                YSDKSDK.getInstance().setLogin(false);
                if (loginCallBack != null) {
                    loginCallBack.onLoginFailed();
                }
            }

            @Override
            public void onLoginCanceled() {
                YSDKSDK.getInstance().setLogin(false);
                if (loginCallBack != null) {
                    loginCallBack.onLoginCanceled();
                }
            }
        };

        YSDKApi.setUserListener(loginListener);
        YSDKApi.setBuglyListener(new YSDKCallback());

        // Replaces any earlier pending callback, so only the latest login call receives the
        // result.
        KPSuperCallBackManager.getIncetance().setKpLoginCallBack(txLoginCallBack);

        // Reads YSDK's current login record into ret; here a ret of 0 and a flag of 0 mark a
        // usable record.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        boolean needAutoLogin = LoginParams.getLoginParams(mContext).getAutoLogin();
        // Auto-login is offered only for default logins. It also needs either the saved auto-login
        // flag, or an auto-login notice seen by the listener together with a usable record (ret
        // and flag both 0). Every other case shows the login-way dialog.
        if (isDefault && (needAutoLogin || (YSDKUserListener.haveAutoLoginNotify() && (ret != null && ret.ret == 0) && (ret != null && ret.flag == 0)))) {
            CLog.d("test_autologin", "判断当前YSDK已经登录, 用户信息: openID:" + ret.open_id + "; accessToken: " + ret.getAccessToken() + "; payToken: " + ret.getPayToken());
            autoLoginDialog = new AutoLoginDialog(context);
            autoLoginDialog.setOnAutoLoginListener(new AutoLoginDialog.OnAutoLoginListener() {
                @Override
                public void onAutoLogin(boolean needAutoLogin) {
                    CLog.d("login", "autoLoginDialog result:" + needAutoLogin);
                    autoLoginDialog = null;
                    // The record is read again because it may have changed while the prompt was
                    // open. Even with the saved flag set, auto-login now needs flag 0 and a
                    // pending notice.
                    UserLoginRet ret = new UserLoginRet();
                    YSDKApi.getLoginRecord(ret);
                    boolean ysdkHaveLogin = ret != null && ret.flag == 0;
                    ysdkHaveLogin &= YSDKUserListener.haveAutoLoginNotify();
                    if (needAutoLogin && ysdkHaveLogin) {//自动登录可用
                        // Clears the notice so it is used once, then reports the recorded account
                        // through loginModule.
                        YSDKUserListener.setAutoLoginNotify(false);
                        loginModule(ret.platform, ret);
                    } else {
                        // Falls back to a full login and turns auto-login off. The pending
                        // callback is removed first so the onLoginFailed from logoutAccount
                        // reaches no one. YSDK is then logged out, and login restarts with
                        // isDefault false so the choice dialog appears.
                        LoginParams.getLoginParams(mContext).setAutoLogin(false);
                        KPSuperCallBackManager.getIncetance().setKpLoginCallBack(null);
                        YSDKSDK.getInstance().logoutAccount();
                        YSDKSDK.this.login(context, loginCallBack, false);
                    }
                }
            });
            autoLoginDialog.show();
        } else {
            CLog.d("login", "YSDK未登录, 调用普通登录");
            LoginWaySelectDialog dialog = new LoginWaySelectDialog(context, canCancelLogin);
            dialog.setOnLoginWayListener(new LoginWaySelectDialog.OnLoginWayListener() {
                @Override
                public boolean onLoginWaySelect(int loginWay) {
                    try {
                        // Way 0 picks QQ and any other value picks WX. YSDKApi.login returns
                        // nothing, so true only means the request was started; the login result
                        // arrives later.
                        if (loginWay != 0) {
                            return loginForWX(context);
                        } else {
                            return loginForQQ(context);
                        }
                    } catch (Exception e) {
                        // If starting the login throws, a toast is shown and false is returned.
                        Toast.makeText(context, "还未认证SDK", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                @Override
                public void onCancle() {
                    // Cancelling goes through the wrapper, so isLogin is reset before the caller
                    // hears of it.
                    if (txLoginCallBack != null) {
                        txLoginCallBack.onLoginCanceled();
                    }
                }
            });
            dialog.show();
        }


    }

    private void setLoginListener(KPLoginCallBack loginCallBack) {

    }

    /**
     * Open id from the current YSDK record; used as the owner id for Bodyguard targets.
     */
    private String getOpenID() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    /**
     * Posts a short toast to the main looper, so it can be called from background callbacks such
     * as the order poll. It does nothing unless payDebug is set, and any error is ignored.
     */
    public void showDebugToast(final String msg) {
        if (payDebug) {

            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mContext, "debug:" + msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }

                    }
                });
            } catch (Exception e) {

            }

        }

    }

    /**
     * Hands every locally saved order to Bodyguard for rechecking under the current open id. Calls
     * within 8000 ms of the last run are skipped: after a run at 4,000 ms, a call at 10,000 ms
     * (gap 6,000) returns at once, while one at 12,500 ms (gap 8,500) proceeds.
     */
    private void loginOrderQuery() {
        CLog.d("test_pay", "启动登录订单自动查询");
        if (System.currentTimeMillis() - lastOrdersQueryTime < 8000) {
            CLog.d("test_pay", "文件列表查询事件间隔果短");
            return;
        }
        // The time is stored before loading, so a failure below still counts toward the throttle.
        lastOrdersQueryTime = System.currentTimeMillis();
        LinkedList<FilePayParams> orders = ExtraParams.getInstance(mContext).loadStrs();

        showDebugToast("登录订单保护数量:" + (orders != null ? orders.size() : 0));
        String openid = getOpenID();
        List<Target> data = new ArrayList<>();


        for (FilePayParams p : orders) {
            // "" + openid turns a null open id into the text "null"; each target keeps the order
            // state it was saved with.
            data.add(new PayParamsTarget(p.getPayParams(), true, p.getOrderState(), "" + openid));
        }

        // The proposer is set before the targets are added; logoutAccount resets it to an empty
        // string.
        Bodyguard.getInstances().setProposer("" + openid);
        Bodyguard.getInstances().protectTargets(data);
    }

    private boolean loginForQQ(Context context) {
        YSDKApi.login(ePlatform.QQ);
        return true;
    }

    private boolean loginForWX(Context context) {
        try {
            YSDKApi.login(ePlatform.WX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Dismisses the auto-login waiting dialog on the UI thread if it is showing; mContext must be
     * an Activity.
     */
    public void stopWaiting() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }
            }
        });
    }

    /**
     * 引导用户去登录
     */
    public void letUserLogin() {
        // Rechecks the YSDK record on the UI thread. A nonzero ret means there is no usable login:
        // a game that counts itself logged in gets onLoginFailed, and the account is logged out.
        // Otherwise the record is reported through loginModule.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                if (ret.ret != 0) {
                    //需要登录
                    if (isLogin() && KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
                        KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginFailed();
                    }
                    YSDKSDK.getInstance().logoutAccount();
                } else {
                    loginModule(ret.platform, ret);
                }
            }
        });
    }

    /**
     * Asks YSDK to query user info for the platform of the current record.
     */
    public void queryUserInfo() {
        ePlatform nowType = getNowLoginType();
        if (nowType != null) {
            YSDKApi.queryUserInfo(nowType);
        }
    }

    /**
     * Turns a YSDK login record into a UserInfo and reports it. Platform types 1 and 2 both use
     * the access token as token and pay key, and only type 1 also updates openKey. Any other type
     * leaves the token and user id unset.
     */
    private void loginModule(int PlatformType, UserLoginRet ret) {

        CLog.d("login", "设置用户登录成功信息");

        UserInfo userInfo = new UserInfo();
        String payToken = "";
        if (PlatformType == 1) {
            userInfo.setToken(ret.getAccessToken());
            userInfo.setUserid(ret.open_id);
            payToken = ret.getAccessToken();
            int flag = ret.flag;
            String msg = ret.msg;
            String pf = ret.pf;
            String pf_key = ret.pf_key;

            if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
                openKey = ret.getAccessToken();
            } else {
                openKey = ret.getPayToken();
            }
        } else if (PlatformType == 2) {
            userInfo.setToken(ret.getAccessToken());
            userInfo.setUserid(ret.open_id);
            payToken = ret.getAccessToken();
        }

        // Builds the extra login data, encrypted with DesUtil into deepattatch. It holds the open
        // id, the pay key, the first root QQ_APP_ID value (empty if none), pf and pf_key, with
        // zone "1" and empty order id and amount. An error leaves deepattatch unset, but the login
        // still proceeds.
        JSONObject json = new JSONObject();
        int loginType = getPlatform().val();
        try {
            YSDKIniConfigUtils utils = null;
            utils = new YSDKIniConfigUtils(mContext);

            List<String> tXAppid = utils.get("root", YSDKIniConfigUtils.QQ_APP_ID);
            json.put("usertype", loginType);
            json.put("action", "info");
            json.put("openid", ret.open_id);
            json.put("openkey", payToken);
            json.put("appid", (tXAppid != null && tXAppid.size() > 0) ? tXAppid.get(0) : "");
            json.put("pf", ret.pf);
            json.put("pfkey", ret.pf_key);
            json.put("zoneid", "1");
            json.put("orderid", "");
            json.put("amount", "");

            userInfo.setDeepattatch(DesUtil.encode(json.toString()));
            CLog.d("logininfo", "登录成功设置附加参数:" + json.toString() + ";" + userInfo.getDeepattatch());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs before the dialog checks below, so it happens even when the callback is
        // withheld.
        if (isLogin()) {//发送数据给网关
            sendDeepParams();
        }

        //如果自动登录窗口显示中, 直接不回调
        if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
            return;
        }

        //如果登录窗口显示中, 直接不回调
        if (LoginWaySelectDialog.getInstance() != null && LoginWaySelectDialog.getInstance().isShowing()) {
            return;
        }
        // Success fires only while the game is not yet logged in; the wrapper from login() then
        // sets isLogin, so a repeated record for the same session is not reported twice.
        if (!isLogin() && KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
            KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginSuccess(userInfo);
        }
    }

    /**
     * Switches auto-login off (ignoring errors), clears Bodyguard's proposer and logs out of YSDK.
     * If the game was logged in, isLogin is cleared and the logout callback gets false; otherwise
     * a pending login callback gets onLoginFailed.
     */
    public void logoutAccount() {
        try {
            LoginParams.getLoginParams(mContext).setAutoLogin(false);
        } catch (Exception e) {

        }
        Bodyguard.getInstances().setProposer("");
        YSDKApi.logout();
        if (isLogin) {
            isLogin = false;
            if (KPSuperCallBackManager.getIncetance().getKPLogoutCallBack() != null) {
                KPSuperCallBackManager.getIncetance().getKPLogoutCallBack().onLogout(false);//注销
            }
        } else {
            if (KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
                KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginFailed();
            }
        }
    }


    public void showFloatView(Context context) {

    }

    public void closeFloatView(Context context) {

    }


    public void setUserGameRole(Context context, String serviceName, String rolename, String uopenid, int roleLevel) {
    }


    /**
     * Reads the login record on each call. Flag 0 maps the stored platform number through
     * ePlatform.getEnum; any other flag means not logged in.
     */
    public static ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            ePlatform platform = ePlatform.getEnum(ret.platform);
            return platform;
        }
        return ePlatform.None;//未登陆
    }


    /**
     * Runs the throttled saved-order check, then asks the server about the balance through
     * createOrder. A true response with enough balance reports success without a recharge. A true
     * response without enough balance starts payToTx, and a false response fails the payment.
     */
    public void pay(final Activity context, final PayParams payParams, final KPPayCallBack kppayCallBack) {

        loginOrderQuery();

        CLog.d("pay", "开始支付:" + payParams.getOrderTime());

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        createOrder(context, payParams, new CreateOrderControl.OnCreateOrderResultListener() {
            @Override
            public void onCreateOrderResult(boolean response, boolean enough, String msg) {
                CLog.d("order", "请求订单, 测试加入文件");
                if (response) {
                    if (enough) {
                        CLog.d("pay", "TX余额足够, 直接扣款");
                        //余额足够, 直接调用扣款
                        kppayCallBack.onPaySuccess();
                    } else {//余额不足
                        CLog.d("csl_pay", "余额不足, 调用TX扣款");
                        payToTx(context, payParams, kppayCallBack);
                    }
                } else {
                    CLog.d("csl_pay", "判断tx余额失败");
                    kppayCallBack.onPayFailed();
                }
            }
        });
    }

    /**
     * Starts a YSDK recharge for the order. The amount is multiplied by 10 and truncated to an
     * int: 6.0 gives "60", and 0.35 gives "3". The order id is passed as the extra data.
     */
    public void payToTx(final Activity context, final PayParams payParams, final KPPayCallBack kppayCallBack) {
        LogUtil.d("ysdk", "开始调用ysdk支付界面:" + payParams.getOrderid());
        String saveValue = ("" + (int) (payParams.getAmount() * 10));
        String ysdkExt = "" + payParams.getOrderid();
        // The order is saved with the error state before the recharge opens, so loginOrderQuery
        // can still pass it to Bodyguard if no pay result ever arrives.
        ExtraParams.getInstance(context).appendStrs(payParams, ExtraParams.ORDER_STATE_ERROR);
        YSDKApi.recharge("1", saveValue, false, null, ysdkExt, new PayListener() {
            @Override
            public void OnPayNotify(final PayRet ret) {
                // A ret of 0 means the YSDK flow completed, and payState then gives the outcome;
                // otherwise flag gives the reason for failure.
                if (0 == ret.ret) {
                    switch (ret.payState) {
                        case 0:
                            // 支付成功,向后台查询是否成功
                            CLog.d("payResultLog", "用户支付成功，支付金额" + ret.realSaveNum
                                    + ";使用渠道：" + ret.payChannel
                                    + ";发货状态：" + ret.provideState
                                    + ";业务类型：" + ret.extendInfo
                                    + ";建议查询余额：" + ret.toString());
                            // Before the order is stored as paid and polled on the server, its
                            // amount is replaced by the amount YSDK reports saved.
                            payParams.setAmount(ret.realSaveNum);
                            ExtraParams.getInstance(context).appendStrs(payParams, ExtraParams.ORDER_STATE_HASPAY);
                            uploadPayInfo(context, payParams, kppayCallBack);
                            break;
                        case 1:
                            // 取消支付
                            CLog.d("payResultLog", "流程成功, 用户取消支付：" + ret.toString());
                            // Even this cancel is checked on the server through the unknown-result
                            // poll before the game hears of it.
                            uploadPayInfoWithUnknow(context, payParams);
                            kppayCallBack.onPayCancel();
                            break;
                        case 2:
                            // 异常
                            CLog.d("payResultLog", "支付异常" + ret.toString());
                            LogControl.uploadLog(mContext, "ysdk支付流程成功, 返回支付失败:" + payParams.getOrderid());
                            kppayCallBack.onPayFailed();
                            break;
                        case -1:
                            // 用户支付结果未知,查询订单
                            CLog.d("payResultLog", "用户支付结果未知，建议查询余额：" + ret.toString());
                            LogControl.uploadLog(mContext, "ysdk支付结果未知:" + payParams.getOrderid());
                            // The order is stored as unknown and polled, but the game is told at
                            // once that the payment failed.
                            ExtraParams.getInstance(context).appendStrs(payParams, ExtraParams.ORDER_STATE_UNKNOW);
                            uploadPayInfoWithUnknow(context, payParams);
                            kppayCallBack.onPayFailed();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 3100:
                            // 登陆态过期
                            CLog.d("payResultLog", "登陆态过期，请重新登陆：" + ret.toString());
                            LogControl.uploadLog(mContext, "ysdk支付登录状态过期:" + payParams.getOrderid());
                            kppayCallBack.onPayFailed();
                            break;

                        case 4001:
                            // 用户取消
                            CLog.d("payResultLog", "流程失败, 用户取消支付：" + ret.toString());
                            // This cancel also triggers the saved-order check, subject to its 8000
                            // ms throttle.
                            loginOrderQuery();
                            LogControl.uploadLog(mContext, "ysdk支付取消:" + payParams.getOrderid());
                            kppayCallBack.onPayCancel();
                            break;
                        case 4002:
                            // 支付失败，参数错误
                            CLog.d("payResultLog", "支付失败，参数错误" + ret.toString());
                            LogControl.uploadLog(mContext, "ysdk支付参数错误:" + payParams.getOrderid());
                            kppayCallBack.onPayFailed();
                            break;

                        default:
                            //异常
                            CLog.d("payResultLog", "支付异常" + ret.toString());
                            LogControl.uploadLog(mContext, "ysdk支付异常:" + payParams.getOrderid());
                            kppayCallBack.onPayFailed();
                            break;
                    }
                }
            }
        });
    }


    /**
     * 上传支付消息
     */
    public void uploadPayInfo(final Context context, final PayParams payParams, final KPPayCallBack kpPayCallBack) {
        // firstTime is taken once, so queryMaxTime is measured from the first poll across all
        // retries.
        long firstTime = System.currentTimeMillis();
        int loginType = getPlatform().val();
        // Resets the shared poll counter shown in the debug toasts.
        PayingDialogManager.queryCount = 0;
        // Only login types 1 and 2 are polled; for any other type the method uploads a log line
        // and returns.
        if (loginType != 1 && loginType != 2) {
            new LogControl(context).uploadLog("订单已成功支付, 获取ysdk登录类型出错");
            return;
        }
        // Re-arms polling for this payment; the cancel handler below clears it.
        queryAuto = true;
        UploadOrderControl uploadOrderControl = new UploadOrderControl(context, new UploadOrderControl.OnUpdateOrderResultListener() {

            @Override
            public void onUpdateOrderResult(boolean httpSuccess, boolean success, String msg) {
                PayingDialogManager.queryCount++;
                showDebugToast("订单已查询次数:" + PayingDialogManager.queryCount);
                if (success) {
                    kpPayCallBack.onPaySuccess();
                    PayingDialogManager.closeDialog();
                } else {
                    try {
                        // Each failed poll waits queryStepTime ms on the callback's thread before
                        // the next one.
                        Thread.sleep(queryStepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The same lock guards the cancel handler, so a cancel either stops this retry
                    // or lands after it has been issued.
                    synchronized (YSDKSDK.class) {
                        if (!queryAuto) {
                            // 用户取消等待, 订单交给保护队列继续查询
                            Bodyguard.getInstances().protectTarget(new PayParamsTarget(payParams, false, ExtraParams.ORDER_STATE_HASPAY, getOpenID()).setRegulation(new FirstRegulation()));
                            kpPayCallBack.onPaySuccess();
                            PayingDialogManager.closeDialog();
                            return;
                        }
                        // A fresh control reuses this listener, so polling repeats until success
                        // or cancel.
                        UploadOrderControl r = new UploadOrderControl(context, this);
                        queryOrder(r, loginType, payParams, false);
                    }

                    // With queryMaxTime 2000 and the default 300 ms step, the dialog appears by
                    // the seventh failed poll at the latest, since each adds at least 300 ms (7 ×
                    // 300 = 2100). With the default 0, it appears after the first failure.
                    if (System.currentTimeMillis() - firstTime > queryMaxTime && queryAuto) {
                        PayingDialogManager.showProgressDialog(context, canCancelPay, new PayingDialogManager.OnProgressDialogCancelListener() {
                            @Override
                            public void onCancel() {
                                synchronized (YSDKSDK.class) {
                                    queryAuto = false;
                                }
                            }
                        });
                    }
                }

            }


        }
        );

        queryOrder(uploadOrderControl, loginType, payParams, false);
    }

    /**
     * 上传支付消息
     */
    public void uploadPayInfoWithUnknow(final Context context, final PayParams payParams) {
        // Polls the unknown-result endpoint until it succeeds, building a new control with the
        // same listener after each failure and with no delay between attempts. For login types
        // other than 1 or 2, no poll is made.
        CLog.d("payunknow", "未知支付结果开启查询");
        showDebugToast("开始查询未知支付结果订单");
        final int loginType = getPlatform().val();
        if (loginType != 1 && loginType != 2) {
            return;
        }
        final UnknowOrderControl r = new UnknowOrderControl(context, new UnknowOrderControl.OnUnknowOrderResultListener() {
            @Override
            public void onUnknowOrderResult(boolean httpsuccess, boolean success, String message) {
                if (success) {
                    CLog.d("payunknow", "未知结果订单已成功请求");
                    return;
                }
                CLog.d("payunknow", "未知结果订单请求失败");

                try {
                    UnknowOrderControl r = new UnknowOrderControl(context, this);
                    queryOrder(r, loginType, payParams, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        queryOrder(r, loginType, payParams, false);
    }


    /**
     * Sends the order to the upload control with the record's open id and pay key (access token
     * for WX, pay token otherwise), the KP app id, the YSDK pf values and a fixed "1". The
     * overload below does the same for the unknown-result control.
     */
    public void queryOrder(UploadOrderControl r, int type, PayParams payParams, boolean iapRegester) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        String openKey;
        if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
            openKey = ret.getAccessToken();
        } else {
            openKey = ret.getPayToken();
        }

        r.updateOrder(type, payParams, ret.open_id, openKey, KPSuperSDK.getKPAppId(), YSDKApi.getPf(), YSDKApi.getPfKey(), "1", iapRegester);
    }


    public void queryOrder(UnknowOrderControl r, int type, PayParams payParams, boolean iapRegester) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        String openKey;
        if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
            openKey = ret.getAccessToken();
        } else {
            openKey = ret.getPayToken();
        }

        r.updateOrder(type, payParams, ret.open_id, openKey, KPSuperSDK.getKPAppId(), YSDKApi.getPf(), YSDKApi.getPfKey(), "1", iapRegester);
    }

    /**
     * Asks the server through CreateOrderControl whether the balance covers the order, choosing
     * the key by the same rule as queryOrder. For login types other than 1 or 2 it returns without
     * calling the listener.
     */
    public void createOrder(final Activity context, final PayParams payParams, final CreateOrderControl.OnCreateOrderResultListener listener) {
        Log.e("csl_pay", "开始createOrder余额请求:");
        int loginType = getPlatform().val();
        if (loginType != 1 && loginType != 2) {
            Log.e("csl_pay", "未登录, 或者登录类型不对");
            return;
        }
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        Log.e("csl_pay_token", "paytoken:" + ret.getPayToken() + "; accessToken:" + ret.getAccessToken() + ";loginType:" + loginType);
        CreateOrderControl createOrderControl = new CreateOrderControl(context, listener);

        String openKey;
        if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX) {
            Log.e("csl_uploadOrder", "写入微信:");
            openKey = ret.getAccessToken();
        } else {
            Log.e("csl_uploadOrder", "写入QQ:");
            openKey = ret.getPayToken();
        }
        Log.e("csl_uploadOrder", "token:" + ret.getAccessToken() + "," + ret.getPayToken());
        createOrderControl.queryOrder(loginType, payParams, ret.open_id, openKey, KPSuperSDK.getKPAppId(), YSDKApi.getPf(), YSDKApi.getPfKey(), "1");
    }


    /**
     * Stores the logout callback that logoutAccount uses and registers the YSDK user listener
     * again.
     */
    public void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        KPSuperCallBackManager.getIncetance().setKPLogoutCallBack(kpLogoutCallBack);
        YSDKApi.setUserListener(loginListener);
    }

    public void release() {

    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getGameId() {
        return "";
    }

    /**
     * The open id here and the access token in getSessionId are read fresh from the YSDK record on
     * each call.
     */
    public String getUserId() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    public String getSessionId() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.getAccessToken();
    }


    /**
     * Runs on the UI thread. There, stopWaiting's runOnUiThread runs at once and dismisses any
     * earlier dialog, so only one waiting dialog stays open.
     */
    public void startWaiting() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopWaiting();
                mAutoLoginWaitingDlg = new ProgressDialog(mContext);
                mAutoLoginWaitingDlg.setTitle("自动登录中...");
                mAutoLoginWaitingDlg.show();
            }
        });
    }

    /**
     * Broadcasts the result locally only when lbm has been set; otherwise the call does nothing.
     */
    public void sendResult(String result) {
        if (lbm != null) {
            Intent sendResult = new Intent("com.telmerio.yssdk.YSDKSDK");
            sendResult.putExtra("Result", result);
            Log.d(LOG_TAG, "send: " + result);
            lbm.sendBroadcast(sendResult);
        }
    }

    /**
     * Offers a choice when the launching account differs from the local one. The positive button
     * keeps the local account, the neutral one switches to the launching account, and a switch
     * that returns false logs out.
     */
    public void showDiffLogin() {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //去弹出异账号提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  //先得到构造器
                builder.setTitle("异账号提示"); //设置标题
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆："); //设置内容
                /**
                 * 设置积极按钮
                 */
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Toast.makeText(mContext, "选择使用本地账号", Toast.LENGTH_LONG).show();
                        //本地账号
                        if (!YSDKApi.switchUser(false)) {
                            YSDKSDK.getInstance().logoutAccount();
                        }
                    }
                });
                /**
                 * 设置中立按钮
                 */
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Toast.makeText(mContext, "选择使用拉起账号", Toast.LENGTH_LONG).show();
                        //拉起账号
                        if (!YSDKApi.switchUser(true)) {
                            YSDKSDK.getInstance().logoutAccount();
                        }
                    }
                });

                builder.show(); //让弹出框显示

            }
        });
    }


    /**
     * Opens the YSDK immersive-icon feature named by the key passed here.
     */
    public static void showYsdkVIP() {
        ImmersiveIconApi.getInstance().performFeature("vplayer");
    }

    public static void showYsdkBBS() {
        ImmersiveIconApi.getInstance().performFeature("bbs");
    }

    /**
     * Maps the game login state to a number: -1 when not logged in, 1 for QQ, 2 for WX and 0 for
     * any other platform.
     */
    public static int getYSDKLoginType() {
        int result = -1;
        if (getInstance().isLogin()) {
            ePlatform loginType = getInstance().getNowLoginType();
            if (loginType == ePlatform.QQ) {
                result = 1;
            } else if (loginType == ePlatform.WX) {
                result = 2;
            } else {
                result = 0;
            }
        }
        return result;
    }


    /**
     * Sends the deep parameters only when the KP app id equals the string compared below. The send
     * runs on the main looper, and its errors are printed.
     */
    public void sendDeepParams() {
        String appid = KPSuperSDK.getKPAppId();
        if ("KP_APP_ID_PLACEHOLDER".equals(appid)) {//需要发送数据
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DeepParamsControl control = new DeepParamsControl(mContext);
                        control.sendParams();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Returns the record's open id, access token, pf, pf key and pay token as JSON, or "{}" when
     * the platform value is not 1 or 2.
     */
    public static String getUserInfo() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        int loginTypeTep = YSDKSDK.getPlatform().val();

        if (loginTypeTep != 1 && loginTypeTep != 2) {
            Log.e("csl_deepinfo", "未登录, 或者登录类型不对");
            return "{}";
        }
        String token = ret.getAccessToken();

        JSONObject json = new JSONObject();
        try {
            json.put("openid", ret.open_id);
            json.put("accesstoken", token);
            json.put("pf", ret.pf);
            json.put("pfkey", ret.pf_key);
            json.put("paytoken", ret.getPayToken());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }


    /**
     * mContext is cleared only when it is the activity being destroyed, so a newer activity stays
     * set; YSDK destroy errors are printed.
     */
    public void onDestory(Activity activity) {
        if (activity == mContext) {
            mContext = null;
        }
        try {
            YSDKApi.onDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the callback in the static field and registers an adapter that reads that field at
     * capture time, so a later call replaces the source. A null callback makes captures return
     * null.
     */
    public static void setScreenCapturer(final ScreenImageCallback callback) {
        mImageCallback = callback;
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                if (mImageCallback != null) {
                    return mImageCallback.caputureImage();
                }
                return null;
            }
        });
    }

    /**
     * Adapts YSDK share results to YSDKShareRet by copying the ext info, capture flag, code and
     * message, and registers the adapter with ShareApi.
     */
    public static void setShareCallBack(YSDKShareCallback shareCallback) {
        ShareCallBack callBack = new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
                shareCallback.onSuccess(getRet(shareRet));
            }

            @Override
            public void onError(ShareRet shareRet) {
                shareCallback.onError(getRet(shareRet));
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                shareCallback.onCancel(getRet(shareRet));
            }

            private YSDKShareRet getRet(ShareRet shareRet) {
                YSDKShareRet ret = new YSDKShareRet();
                ret.extInfo = shareRet.extInfo;
                ret.isFromCap = shareRet.isFromCap;
                ret.retCode = shareRet.retCode;
                ret.retMsg = shareRet.retMsg;
                return ret;
            }
        };
        ShareApi.getInstance().regShareCallBack(callBack);
    }
}
