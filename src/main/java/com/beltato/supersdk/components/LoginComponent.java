/*
 * Wraps the ILogin component's login so a successful login passes an anti-addiction gate and then
 * a channel-specific completion step before the game's callback hears of it. Control runs from the
 * component's LoginDefault to addictCheckCallBack, then to callBack, then to the caller's
 * loginCallBack, with failure and cancel passed straight along the chain. A pending notifyInfo
 * replaces the login with a notice dialog. The logout wrapper uses the saved mActivity to stop
 * KPOnlineService, which the beltato success path starts. isLogin, isLogged and logout are forwarded
 * to the component and return false or do nothing before init().
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.dialog.SingleNotifyDialog;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.netcallback.AntiAddictCallback;
import com.beltato.supersdk.netcallback.DeepLoginCallback;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.ReYunUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能-登录
 */
public class LoginComponent {
    public boolean enabled = true;

    private ILogin loginComponent;
    private static LoginComponent instance;

    /**
     * When non-null, LoginDefault shows this notice instead of logging in. Only setNotifyInfo
     * assigns it, so logins stay blocked until it is set back to null.
     */
    private NotifyInfo notifyInfo = null;

    /**
     * The last activity passed to LoginDefault, stored even when there is no component. The logout
     * callback reads it to stop the online service; it stays null until a login is attempted.
     */
    private Activity mActivity = null;

    public void setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
    }

    public static LoginComponent getInstance() {
        if (instance == null) {
            instance = new LoginComponent();
        }
        return instance;
    }

    public void init() {
        loginComponent = (ILogin) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_LOGIN);
    }

    public void LoginDefault(final Activity activity, final KPLoginCallBack loginCallBack, final String gameAttach) {
        mActivity = activity;
        if (loginComponent != null) {
            // With a notice pending, the login component is never called and the caller's
            // loginCallBack never fires. runOnUiThread posts the dialog to the UI thread when
            // LoginDefault is called from elsewhere.
            if (notifyInfo != null) {
                ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotifyDialog dialog = new NotifyDialog(activity);
                        dialog.setShowContent(notifyInfo);
                        dialog.show();
                    }
                });
            } else {
                CheckSDKUtils.setSuperCheckEnable("kpsuper_login");
                // Final stage, run after the anti-addiction gate: it records the DKP stat for each
                // outcome, then finishes the login according to KPSuperSDK.getDeepChannel().
                final KPLoginCallBack callBack = new KPLoginCallBack() {
                    @Override
                    public void onLoginSuccess(final UserInfo userInfo) {
                        InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_SUCCESS);
                        // For the beltato channel the login completes here: openid and token are
                        // written to the static KPSuperConstants fields before the caller is
                        // notified, then follow-up requests are sent and KPOnlineService is
                        // started with the user's regtime and timestamp.
                        if (KPSuperSDK.getDeepChannel().equals("beltato")) {
                            KPSuperConstants.USER_OPENID = userInfo.getOpenid();
                            KPSuperConstants.USER_TOKEN = userInfo.getToken();
                            userInfo.setShowUserIDLog(true);
                            loginCallBack.onLoginSuccess(userInfo);

                            ReYunUtil.setLoginWithAccountID(userInfo.getOpenid(), 0, KPSuperConstants.GAME_ID, userInfo.getUsername(), "");
                            RequestHelper.requestAfterLogin(activity);

                            RequestHelper.sendTypedRequest(activity, 2);

                            Intent intent = new Intent(activity, KPOnlineService.class);
                            intent.putExtra("regtime", userInfo.getRegtime());
                            intent.putExtra("timestamp", userInfo.getTimestamp());
                            activity.startService(intent);
                        } else {
                            // Other channels do not notify the caller here. The user id, the token
                            // and a JSON of gameattach and dkpattach go to verifyDeepLogin, and
                            // DeepLoginCallback receives the caller's loginCallBack. Appending ""
                            // turns the attach value into text, so a null becomes the string
                            // "null".
                            JSONObject object = new JSONObject();
                            try {
                                object.put("gameattach", gameAttach);
                                object.put("dkpattach", userInfo.getDeepattatch() + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            RequestHelper.verifyDeepLogin(activity,
                                    UserInfo.getDeprecatedUserID(userInfo),
                                    userInfo.getToken(),
                                    object.toString(),
                                    new DeepLoginCallback(activity, loginCallBack));

                        }
                    }

                    @Override
                    public void onLoginFailed() {
                        InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_FAIL);
                        loginCallBack.onLoginFailed();
                    }

                    @Override
                    public void onLoginCanceled() {
                        InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_CANCEL);
                        loginCallBack.onLoginCanceled();
                    }
                };
                //SuperSDK防沉迷
                KPLoginCallBack addictCheckCallBack = new KPLoginCallBack() {

                    @Override
                    public void onLoginSuccess(final UserInfo userInfo) {
                        // Anti-addiction gate: parameters are loaded first. A non-empty
                        // loginNotice text turns on the age check, and a null or empty
                        // one lets the login through unchanged.
                        RequestHelper.loadAntiAddictParams(activity, new AntiAddictCallback(activity) {
                            @Override
                            public void onParamsLoaded(final String loginNotice, String payNotice) {
                                //判断是否是有效的防沉迷文字
                                if (loginNotice != null && !TextUtils.isEmpty(loginNotice)) {
                                    KPSuperSDK.getAddictionInfo(activity, new KPGetAddictInfoListener() {
                                        @Override
                                        public void onGetAddictInfo(int code) {
                                            // -1 and any code of 18 or more pass straight through.
                                            // Any other code, such as 0 or 17, shows the text in a
                                            // dialog and fails the login only when that dialog is
                                            // dismissed.
                                            switch (code) {
                                                case -1:
                                                    callBack.onLoginSuccess(userInfo);
                                                    break;
                                                default:
                                                    if (code >= 18) {
                                                        //已成年玩家直接放行
                                                        callBack.onLoginSuccess(userInfo);
                                                    } else {
                                                        //拦截
                                                        new SingleNotifyDialog(activity)
                                                                .setShowContent(loginNotice, true, new DialogInterface.OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss(DialogInterface dialog) {
                                                                        // On dismiss the caller hears onLoginFailed first,
                                                                        // and only then is the account logged out.
                                                                        callBack.onLoginFailed();
                                                                        KPSuperSDK.logoutAccount();
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                            }
                                        }
                                    });
                                } else {
                                    //防沉迷文字为空 直接登录
                                    callBack.onLoginSuccess(userInfo);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed() {
                        // Failure and cancel skip the gate and go straight to the final stage,
                        // which still records their stats.
                        callBack.onLoginFailed();
                    }

                    @Override
                    public void onLoginCanceled() {
                        callBack.onLoginCanceled();
                    }
                };
                // The component sees only the gated callback, so the caller's loginCallBack is
                // reached only through the two wrappers.
                loginComponent.LoginDefault(activity, addictCheckCallBack, gameAttach);
            }
        }
    }

    /**
     * Returns false before init(); otherwise sets the check key and asks the component.
     */
    public boolean isLogin() {
        if (loginComponent == null) {
            return false;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_isLogin");
        return loginComponent.isLogin();
    }

    public boolean isLogged(Context context) {
        if (loginComponent == null) {
            return false;
        }
        // Uses the same kpsuper_isLogin key as isLogin.
        CheckSDKUtils.setSuperCheckEnable("kpsuper_isLogin");
        return loginComponent.isLogged(context);
    }

    public void logoutAccount() {
        if (loginComponent != null) {
            CheckSDKUtils.setSuperCheckEnable("kpsuper_logoutAccount");
            loginComponent.logoutAccount();
        }
    }

    /**
     * The caller's callback is wrapped so that KPOnlineService is stopped, using the activity from
     * the latest LoginDefault, before the caller hears of the logout. If no login has been
     * attempted, only the callback runs, and before init() nothing is registered.
     */
    public void registerLogoutCallBack(final KPLogoutCallBack logoutCallBack) {
        if (loginComponent != null) {
            CheckSDKUtils.setSuperCheckEnable("kpsuper_registerLogoutCallBack");
            loginComponent.registerLogoutCallBack(new KPLogoutCallBack() {
                @Override
                public void onLogout(boolean isSuccess) {
                    if (mActivity != null) {
                        mActivity.stopService(new Intent(mActivity, KPOnlineService.class));
                    }
                    logoutCallBack.onLogout(isSuccess);
                }
            });
        }
    }
}
