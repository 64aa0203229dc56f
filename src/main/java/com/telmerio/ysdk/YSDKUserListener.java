/*
 * Receives YSDK user callbacks and turns them into YSDKSDK state and KPSuperSDK login callbacks.
 * OnLoginNotify always stops the waiting indicator first. Flag 0 stores the open key, then logs
 * the user in and queries user info. Flag 1001 reports a cancel, and every other flag clears the
 * login, may show a toast, dismisses the login-way dialog and reports failure. A static flag
 * records whether the last notify was a success. Wake-ups may trigger a different-account prompt
 * or a logout, and relation results become a text block passed to sendResult.
 */
package com.telmerio.ysdk;

import com.beltato.dkp.KPSuperCallBackManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKUserListener implements UserListener {
    private static String TAG = "test_autologin";
    /**
     * Set true on a successful login notify and false on every cancel or failure; the accessors
     * below read and write it under the class lock.
     */
    public static boolean autoLoginNotify = false;

    public static boolean haveAutoLoginNotify() {
        synchronized (YSDKUserListener.class) {
            return autoLoginNotify;
        }
    }

    public static void setAutoLoginNotify(boolean auto) {
        synchronized (YSDKUserListener.class) {
            autoLoginNotify = auto;
        }
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        CLog.d("login_OnLoginNotify", "" + ret);
        CLog.d(TAG, ret.toString());
        // Runs before the switch so the waiting indicator stops for every flag, success or not.
        YSDKSDK.getInstance().stopWaiting();
        // an empty message means no toast is shown
        String msg;
        switch (ret.flag) {
            case 0:
                setAutoLoginNotify(true);
                CLog.d(TAG, "设置为登陆成功");
                // WeChat logins use the access token as open key; every other platform uses the
                // pay token.
                if (YSDKSDK.getInstance().getNowLoginType() == ePlatform.WX)
                    YSDKSDK.getInstance().setOpenKey(ret.getAccessToken());
                else
                    YSDKSDK.getInstance().setOpenKey(ret.getPayToken());

                YSDKSDK.getInstance().letUserLogin();
                YSDKSDK.getInstance().queryUserInfo();

                // Returning here skips the shared failure path below.
                return;
            case 1001:
                CLog.d(TAG, "用户取消授权，请重试");
                // A QQ cancel clears the login and reports onLoginCanceled, with no toast and no
                // dialog dismissal; a WeChat cancel (2002) goes through the failure path instead.
                YSDKSDK.getInstance().setLogin(false);
                setAutoLoginNotify(false);
                if (KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
                    KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginCanceled();
                }
                return; // 这里是取消授权
            case 1002:
                CLog.d(TAG, "QQ登录失败，请重试");
                // An empty message suppresses the toast, as for flags 1002, 2002, 2003, 2004 and
                // 3100; the failure callback still runs.
                msg = "";
                break;
            case 1003:
                CLog.d(TAG, "QQ登录异常，请重试");
                msg = "QQ登录异常，请重试";
                break;
            case 1004:
                CLog.d(TAG, "手机未安装手Q，请安装后重试");
                msg = "手机未安装手Q，请安装后重试";
                break;
            case 1005:
                CLog.d(TAG, "手机手Q版本太低，请升级后重试");
                msg = "手机手Q版本太低，请升级后重试";
                break;
            case 2000:
                CLog.d(TAG, "手机未安装微信，请安装后重试");
                msg = "手机未安装微信，请安装后重试";
                break;
            case 2001:
                CLog.d(TAG, "手机微信版本太低，请升级后重试");
                msg = "手机微信版本太低，请升级后重试";
                break;
            case 2002:
                CLog.d(TAG, "用户取消授权，请重试");
                msg = "";
                break;
            case 2003:
                CLog.d(TAG, "用户拒绝了授权，请重试");
                msg = "";
                break;
            case 2004:
                CLog.d(TAG, "微信登录失败，请重试");
                msg = "";
                break;
            case 3100:
                CLog.d(TAG, "您尚未登录或者之前的登录已过期，请重试");
                msg = "";
                break;
            case 3101:
                CLog.d(TAG, "您的账号没有进行实名认证，请实名认证后重试");
                msg = "您的账号没有进行实名认证，请实名认证后重试";
                break;
            default:
                // Any unlisted flag, such as 9999, shows this generic failure text.
                msg = "未知原因登录失败";
                break;
        }
        // Shared failure path: every non-success flag except 1001 ends here.
        setAutoLoginNotify(false);
        YSDKSDK.getInstance().setLogin(false);
        // A toast failure is swallowed so that the dialog dismissal and failure callback still
        // run.
        try {
            if (!TextUtils.isEmpty(msg))
                Toast.makeText(YSDKSDK.getInstance().mContext, "" + msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
        }
        // Closes the login-way dialog if it is open, so the user can retry from a fresh state.
        if (LoginWaySelectDialog.getInstance() != null && LoginWaySelectDialog.getInstance().isShowing()) {
            LoginWaySelectDialog.getInstance().dismiss();
        }
        Log.d("YSDK", ret.toString());

        // The failure callback fires after all local state is reset.
        if (KPSuperCallBackManager.getIncetance().getKpLoginCallBack() != null) {
            KPSuperCallBackManager.getIncetance().getKpLoginCallBack().onLoginFailed();
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        CLog.d("login_onWakeupNotify", ret.toString());
        // The wake-up platform is stored before the flag is checked, so it is updated for every
        // wake-up.
        YSDKSDK.platform = ret.platform;
        // Flag 3302 leaves the current login untouched; 3303 shows the different-account prompt,
        // and 3301 or any other flag logs the account out.
        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                Log.d("csl_ysdkUserListener", "diff account");
                YSDKSDK.getInstance().showDiffLogin();
            } else if (ret.flag == 3301) {
                Log.d("csl_ysdkUserListener", "need login");
                YSDKSDK.getInstance().logoutAccount();
            } else {
                Log.d("csl_ysdkUserListener", "logout");
                YSDKSDK.getInstance().logoutAccount();
            }
        }
    }

    /// 查詢用戶關係链
    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        CLog.d("login_onRelationNotify", relationRet.toString());
        String jsonRet = "";
        jsonRet += "flag:" + relationRet.flag + "\n";
        jsonRet += "msg:" + relationRet.msg + "\n";
        jsonRet += "platform:" + relationRet.platform + "\n";
        // Only the first person is formatted; a null or empty list appends a marker line instead.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            PersonInfo p = relationRet.persons.firstElement();
            Log.e("csl_login_open", "relationRet:" + p.openId);
            String nick_name = "nick_name: " + p.nickName + "\n";
            String open_id = "open_id: " + p.openId + "\n";
            String userId = "userId: " + p.userId + "\n";
            String gender = "gender: " + p.gender + "\n";
            String pictureSmall = "picture_small: " + p.pictureSmall + "\n";
            String pictureMiddle = "picture_middle: " + p.pictureMiddle + "\n";
            String pictureLarge = "picture_large: " + p.pictureLarge + "\n";
            String provice = "provice: " + p.province + "\n";
            String city = "city: " + p.city + "\n";
            String country = "country: " + p.country + "\n";
            jsonRet += "UserInfoResponse json: \n" + nick_name
                    + open_id + userId + gender + pictureSmall
                    + pictureMiddle + pictureLarge + provice + city
                    + country;
        } else {
            jsonRet += "relationRet.persons is bad";
        }

        // The text is sent whether or not a person was found.
        YSDKSDK.getInstance().sendResult(jsonRet);

    }
}
