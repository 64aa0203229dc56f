/*
 * Handles the server reply to an activation-code login. A non-200 status, a reply code other than
 * 1, a failed signature check or any exception ends in onfailure. A signed reply with code 1
 * closes the activation dialog, clears KPSuperSDK.inputActivationCodeStatus and hands the wrapper
 * to the DeepLoginCallback that opened the dialog, so the rest of login runs through its
 * handleLoginResult.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.model.response.LoginResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class ActivationCodeCallback implements NetUtil.HttpCallback {

    private String TAG = "KPActivationCodeListen";
    private DeepLoginCallback deepLoginListener;
    private Context mContext;
    public ActivationCodeCallback(Context mContext,DeepLoginCallback deepLoginListener) {
        this.mContext = mContext;
        this.deepLoginListener = deepLoginListener;
    }

    @Override
    public void onHttpResult(int code, String result) {
        // The progress dialog is dismissed first, so every path below, including the early return
        // on a non-200 status, leaves it closed.
        DialogManager2.getInstance().dismissProgressDialog();

        if (code != 200) {
            LogUtil.d(TAG, code + "请求失败接口返回:" + result);
            onfailure(result);
            return;
        }
        ResultWrapper<LoginResult> wrapper = null;
        try {
            wrapper = ResultHelper.parseResult(result, LoginResult.class);
            if (wrapper.getCode() == 1) {
                if (ResultHelper.verifySign(wrapper, mContext, KPSuperConstants.TAG, KPSuperConstants.IMEI)) {
                    DialogManager2.getInstance().dismissVerifyActivationCodeDialog();
                    // The flag is cleared only after the signature passes; a rejected reply keeps
                    // the value that DeepLoginCallback set on its 404 path, and the activation
                    // dialog stays open.
                    KPSuperSDK.inputActivationCodeStatus = false;
                    deepLoginListener.handleLoginResult(wrapper);
                } else {
                    LogUtil.e(TAG, "激活码登录http非法签名");
                    onfailure("");
                }
                
            } else {
                ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);

                onfailure("");
            }
        } catch (Exception e) {
            // Exceptions thrown inside handleLoginResult also land here, so onfailure can run
            // after part of the success work has already been done.
            e.printStackTrace();
            onfailure("");
            LogUtil.d(TAG, ReflectResource.getInstance(mContext).getString("text_activation_code_err") + ":" + e.getMessage());
            if (wrapper != null) {
                ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
            }

        }
    }

    /**
     * Records the login-fail stat itself and then calls the app's KPLoginCallBack directly rather
     * than DeepLoginCallback.onLoginFailed, which would record the same stat a second time.
     */
    public void onfailure(Object result) {
        InterfaceStatsParams.getStats(mContext).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_LOGIN_FAIL);
        if (deepLoginListener != null && deepLoginListener.getLoginCallback() != null) {
            deepLoginListener.getLoginCallback().onLoginFailed();
        }
    }

}
