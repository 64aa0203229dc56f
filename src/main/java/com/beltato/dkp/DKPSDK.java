/*
 * Single shared bridge between the KPSuperSDK-facing classes and BeltatoMainPay. It builds the
 * configuration, order and settings objects that BeltatoMainPay expects from KPSuperSDK values and
 * PayParams, and converts BeltatoMainPay's callbacks and user data back into the KP callback and
 * model types. The isAuth flag ties the flow together: auth sets it from the authorization result,
 * login checks it and authorizes first when it is false, and release and a successful exit clear
 * it so the next login authorizes again. Callers reach everything through getInstance.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;

import com.zalrezo.pay.callback.AuthCallBack;
import com.zalrezo.pay.callback.ExitCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.beltato.supersdk.model.SDKConfigInfo;
import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.model.response.RegisterResult;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.utils.ReYunUtil;

/**
 * 此类未加锁
 */

public class DKPSDK {
    /**
     * 实例
     */
    private static DKPSDK instance;

    /**
     * 是否已授权
     */
    private boolean isAuth = false;

    /**
     * context
     */
    private Activity mContext = null;


    /**
     * 获取实例
     */
    public static DKPSDK getInstance() {
        // Created lazily on the first call and reused afterwards, so every adapter class shares
        // the same isAuth flag and mContext.
        if (instance == null) {
            instance = new DKPSDK();
        }
        return instance;
    }


    /**
     * 实现授权接口
     *
     * @param context
     * @param kpAuthCallBack
     */
    public void auth(Context context, final KPAuthCallBack kpAuthCallBack) {
        // Gathers the screen, game and channel settings, plus the app key, secret key, version,
        // app id and switch-account setting, from KPSuperSDK into one SDKConfigInfo for
        // BeltatoMainPay.authorization.
        SDKConfigInfo sdkConfigInfo = new SDKConfigInfo();
        sdkConfigInfo.setScreenType(KPSuperSDK.getScreenType());
        sdkConfigInfo.setFullScreen(KPSuperSDK.getFullScreen());
        sdkConfigInfo.setGameName(KPSuperSDK.getGameName());
        sdkConfigInfo.setGameId(KPSuperSDK.getKPGameId());
        sdkConfigInfo.setParam(KPSuperSDK.getOtherParam());
        sdkConfigInfo.setChannelKey(KPSuperSDK.getNextChannel());
        //BeltaToSDK Extra
        sdkConfigInfo.setAppKey(KPSuperSDK.getKPAppKey());
        sdkConfigInfo.setSecretKey(KPSuperSDK.getKPSecretKey());
        sdkConfigInfo.setAppVersion(KPSuperSDK.getKPAppVersion());
        sdkConfigInfo.setAppId(KPSuperSDK.getKPAppId());
        sdkConfigInfo.setSwitchAccount(KPSuperSDK.getSwitchAccount());


        BeltatoMainPay.authorization(context, sdkConfigInfo, new AuthCallBack() {
            @Override
            public void onAuthSuccess() {
                // The flag is updated before the caller is told, so a login started from inside
                // the callback already sees the new state.
                isAuth = true;
                kpAuthCallBack.onAuthSuccess();
            }

            @Override
            public void onAuthFailed() {
                // A failure also resets the flag, so an earlier success no longer counts and the
                // next login tries authorization again.
                isAuth = false;
                kpAuthCallBack.onAuthFailed();
            }
        });
    }


    /**
     * 实现登录接口 如果未授权 先调用授权
     *
     * @param kploginCallBack
     */
    public void login(final Activity context, final KPLoginCallBack kploginCallBack) {
        // Without authorization, login authorizes first and calls itself again on success. Because
        // isAuth is then true, the second call takes the else branch and opens the login UI, so
        // there is no loop. An authorization failure is reported to the caller as onLoginFailed.
        if (!isAuth) {
            auth(context, new KPAuthCallBack() {
                @Override
                public void onAuthSuccess() {
                    isAuth = true;
                    login(context, kploginCallBack);
                }

                @Override
                public void onAuthFailed() {
                    isAuth = false;
                    kploginCallBack.onLoginFailed();
                }
            });
        } else {

            // The ReYunUtil LOGIN_KP event is sent and the login UI is started on the activity's
            // UI thread, whatever thread login is called on.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_KP);
                    BeltatoMainPay.login(context, new LoginCallBack() {
                                @Override
                                public void onLoginSuccess(com.zalrezo.pay.model.UserInfo userInfo) {
                                    // Copies each field of the payment library's UserInfo into the
                                    // KPSuperSDK UserInfo that the caller expects, including
                                    // regtime and timestamp.
                                    com.beltato.supersdk.model.UserInfo userInfo1 = new com.beltato.supersdk.model.UserInfo();
                                    userInfo1.setAppid(userInfo.getAppid());
                                    userInfo1.setChannelKey(userInfo.getChannelKey());
                                    userInfo1.setDescription(userInfo.getDescription());
                                    userInfo1.setDevicetype(userInfo.getDevicetype());
                                    userInfo1.setIconurl(userInfo.getIconurl());
                                    userInfo1.setImei(userInfo.getImei());
                                    userInfo1.setOpenid(userInfo.getOpenid());
                                    userInfo1.setR(userInfo.getR());
                                    userInfo1.setSign(userInfo.getSign());
                                    userInfo1.setTag(userInfo.getTag());
                                    userInfo1.setTagid(userInfo.getTagid());
                                    userInfo1.setToken(userInfo.getToken());
                                    userInfo1.setUserid(userInfo.getUserid());
                                    userInfo1.setUsername(userInfo.getUsername());
                                    userInfo1.setVersion(userInfo.getVersion());
                                    userInfo1.setVerifyurl(userInfo.getVerifyurl());
                                    userInfo1.setRegtime(userInfo.getRegtime());
                                    userInfo1.setTimestamp(userInfo.getTimestamp());
                                    kploginCallBack.onLoginSuccess(userInfo1);
                                }

                                // Failure and cancel stay distinct and are forwarded to the
                                // matching KP callback methods.
                                @Override
                                public void onLoginFailed() {
                                    kploginCallBack.onLoginFailed();
                                }

                                @Override
                                public void onLoginCanceled() {
                                    kploginCallBack.onLoginCanceled();
                                }
                            },
                            new RegisterCallBack() {
                                @Override
                                public void onRegisterSuccess(RegisterResult registerResult) {
                                    com.beltato.supersdk.model.UserInfo userInfo = new com.beltato.supersdk.model.UserInfo();
                                    userInfo.setUserid(registerResult.getUserid());
                                    userInfo.setUsername(registerResult.getUsername());
                                    // A new registration is reported to KPPluginListener with a
                                    // UserInfo holding only the user id and name; onRegisterFailed
                                    // is empty, so a failed registration produces no callback.
                                    KPPluginListener.getInstance().onRegistSuccess(userInfo);
                                }

                                @Override
                                public void onRegisterFailed() {

                                }
                            });

                }
            });

        }
    }

    /**
     * Calls BeltatoMainPay.loginDefault directly, with no isAuth check and no switch to the UI
     * thread; it maps the user fields from appid through verifyurl, and both register callbacks
     * are empty.
     */
    public void loginDefault(Activity context, final KPLoginCallBack kploginCallBack) {
        BeltatoMainPay.loginDefault(context, new LoginCallBack() {
            @Override
            public void onLoginSuccess(com.zalrezo.pay.model.UserInfo userInfo) {
                com.beltato.supersdk.model.UserInfo userInfo1 = new com.beltato.supersdk.model.UserInfo();
                userInfo1.setAppid(userInfo.getAppid());
                userInfo1.setChannelKey(userInfo.getChannelKey());
                userInfo1.setDescription(userInfo.getDescription());
                userInfo1.setDevicetype(userInfo.getDevicetype());
                userInfo1.setIconurl(userInfo.getIconurl());
                userInfo1.setImei(userInfo.getImei());
                userInfo1.setOpenid(userInfo.getOpenid());
                userInfo1.setR(userInfo.getR());
                userInfo1.setSign(userInfo.getSign());
                userInfo1.setTag(userInfo.getTag());
                userInfo1.setTagid(userInfo.getTagid());
                userInfo1.setToken(userInfo.getToken());
                userInfo1.setUserid(userInfo.getUserid());
                userInfo1.setUsername(userInfo.getUsername());
                userInfo1.setVersion(userInfo.getVersion());
                userInfo1.setVerifyurl(userInfo.getVerifyurl());
                kploginCallBack.onLoginSuccess(userInfo1);
            }

            @Override
            public void onLoginFailed() {
                kploginCallBack.onLoginFailed();
            }

            @Override
            public void onLoginCanceled() {
                kploginCallBack.onLoginCanceled();
            }
        }, new RegisterCallBack() {
            @Override
            public void onRegisterSuccess(RegisterResult registerResult) {

            }

            @Override
            public void onRegisterFailed() {

            }
        });
    }


    /**
     * 实现支付接口
     *
     * @param activity
     * @param payParams
     * @param kpPayCallBack
     */
    public void pay(Activity activity, PayParams payParams, final KPPayCallBack kpPayCallBack) {

        // Copies the order fields from PayParams into a PayOrder; a null deepattach is sent as an
        // empty string, so "abc" stays "abc" while null becomes "".
        PayOrder payOrder = new PayOrder();
        payOrder.setAmount(payParams.getAmount());
        payOrder.setGamename(payParams.getGamename());
        payOrder.setGameserver(payParams.getGameserver());
        payOrder.setRolename(payParams.getRolename());
        payOrder.setOrderid(payParams.getOrderid());
        payOrder.setGameGoodsid(payParams.getGameGoodsId());
        payOrder.setDeepAttach(payParams.getDeepattach() == null ? "" : payParams.getDeepattach());
        payOrder.setGoodsCount(payParams.getGoodsCount());
        payOrder.setGoodsCurrency(payParams.getGoodsCurrency());
        payOrder.setRoleId(payParams.getRoleId());
        payOrder.setGameServerid(payParams.getGameServerid());
        payOrder.setUserlevel(payParams.getUserlevel());

        // Display settings travel separately from the order: the currency name, proportion, custom
        // price flag and custom text go into PaySetting.
        PaySetting paySetting = new PaySetting();
        paySetting.setCurrencyname(payParams.getCurrencyname());
        paySetting.setProportion(payParams.getProportion());
        paySetting.setCustomPrice(payParams.isCustomPrice());
        paySetting.setCustomText(payParams.getCustomText());

        // Success, failure and cancel are each forwarded one-to-one to the KP callback.
        BeltatoMainPay.pay(activity, payOrder, paySetting, new PayCallBack() {
            @Override
            public void onPaySuccess() {
                kpPayCallBack.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                kpPayCallBack.onPayFailed();
            }

            @Override
            public void onPayCancel() {
                kpPayCallBack.onPayCancel();
            }
        });

    }

    /**
     * 切换/注销账号
     */
    public void logoutAccount(Activity activity) {
        BeltatoMainPay.logoutAccount(activity);
    }

    /**
     * 注册注销监听
     */
    public void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        // Stores the caller's callback first, then registers DeepCallBackManager's adapter with
        // BeltatoMainPay. The adapter looks up the stored callback when an event arrives, so calling
        // this again simply replaces the target.
        KPSuperCallBackManager.getIncetance().setKPLogoutCallBack(kpLogoutCallBack);
        BeltatoMainPay.registerLogoutCallBack(DeepCallBackManager.getIncetance().getLogoutCallBack());
    }

    /**
     * 展示浮标
     *
     * @param context
     */
    public void showFloatView(Context context) {
        BeltatoMainPay.showSdkFloatWindow(context, null);
    }

    /**
     * 停止浮标
     *
     * @param context
     */
    public void closeFloatView(Context context) {
        BeltatoMainPay.closeSdkFloatWindow(context, null);
    }

    /**
     * 创建角色
     *
     * @param context
     * @param serverName
     * @param roleName
     * @param roleId
     * @param level
     */
    public void setUserGameRole(Context context, String serverName, String roleName, String roleId, int level) {
        BeltatoMainPay.setUserGameRole(context, serverName, roleName, roleId, level);
    }

    /**
     * 清空所有缓存
     */
    public void release() {
        // Clearing the flag before releasing makes the next login run authorization again.
        isAuth = false;
        BeltatoMainPay.release();
    }

    public boolean isLogin() {
        // isLogin asks BeltatoMainPay without a context, while isLogged below passes one; both
        // return only what BeltatoMainPay reports.
        boolean ret = BeltatoMainPay.isLogin();

        return ret;
    }

    public boolean isLogged(Context context)
    {
        boolean ret= BeltatoMainPay.isLogged(context);

        return ret;
    }


    public void showGuide(Context context) {
        // Called from DKPAuth once authorization succeeds.
        BeltatoMainPay.startGuideForDialog(context);
    }

    public void onCreate(Activity context) {
        mContext = context;
        BeltatoMainPay.onCreate(context);
    }

    public void exit(final Activity activity,final KPExitCallBack exitCallBack) {
        // Exit goes ahead only for a live activity. For a null or finishing activity, an error is
        // logged and exitCallBack is never called, so the caller gets no answer.
        if(activity != null && !activity.isFinishing()){
            BeltatoMainPay.exit(activity, new ExitCallBack() {
                        @Override
                        public void onExitSueecss() {
                            // A successful exit clears the flag, so a later login authorizes again
                            // before opening the login UI.
                            isAuth = false;
                            exitCallBack.exitSuccess();
                        }
                    }
            );
        }else{
            LogUtil.e("BeltatoSDK","对接异常! 调用退出Context异常");
        }
    }
    public void getAddictInfo(KPGetAddictInfoListener getAddictInfoListener) {
        // A null listener is skipped without any call. Otherwise the user age from BeltatoMainPay is
        // passed on, and -1 is passed instead if reading it throws.
        if(getAddictInfoListener != null){
            try{
                getAddictInfoListener.onGetAddictInfo(BeltatoMainPay.getUserAge());
            }catch(Exception e){
                e.printStackTrace();
                getAddictInfoListener.onGetAddictInfo(-1);
            }
        }
    }
}
