/*
 * Handles the server reply to an activation-code check and, when the code is accepted, continues
 * the login it interrupted. On status 200 the body is decoded into a login result, and a code of 1
 * closes the activation dialog and passes the result to the LoginCallback given at construction,
 * so it re-enters that object's normal success path. Any other status or code only shows a toast,
 * and the activation dialog stays open for another try. A thrown exception also reports login
 * failure to the registered listener and stops the session. The progress dialog is closed first on
 * every reply.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.response.LoginResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class ActivationCodeCallback implements NetUtil.HttpCallback {

	private Context mContext;
	/**
	 * Receives the decoded result once the code is accepted; its handleLoginResult runs the rest
	 * of the login.
	 */
	private LoginCallback loginCallback;

	private String TAG = "KPActivationCodeListen";

	public ActivationCodeCallback(Context mContext, LoginCallback loginCallback) {
		this.mContext = mContext;
		this.loginCallback = loginCallback;
	}
	
	public void onHttpResult(int resultCode, String resultString) {

		DialogManager.getInstance().closeProgressDialog();

		if (resultCode != 200) {
			LogUtil.d(TAG, resultCode + "请求失败接口返回:" + resultString);
			onfailure(resultString);
			return;
		} else {

			try {
				ResultWrapper<LoginResult> retWrapper = (ResultWrapper<LoginResult>) HttpToolkit
						.dataSwitchAndDecodeData(resultString, LoginResult.class);

				// Only code 1 counts as accepted; any other code leaves the activation dialog open
				// so the user can enter the code again.
				if (retWrapper != null && retWrapper.getCode() == 1) {
					DialogManager.getInstance().closeKPActivationCodeDialog();

					loginCallback.handleLoginResult(retWrapper);
				} else {
					// Uses the server's message when a wrapper was decoded, and falls back to the
					// generic activation-error text when decoding returned null.
					ToastUtil.showToast(retWrapper != null ? retWrapper.getMsg() : ReflectResource.getInstance(mContext)
							.getString("text_activation_code_err"), mContext);
				}

			} catch (Exception e) {
				e.printStackTrace();

				LogUtil.d(TAG, ReflectResource.getInstance(mContext).getString("text_activation_code_err") + ":"
						+ e.getMessage());
				// The registry may hold no login listener, so failure is reported only when one is
				// set.
				if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
					CallbackRegistry.getInstance().getLoginCallBack().onLoginFailed();
				}
				SessionManager.getInstance().stopSession();
				ToastUtil.showToast(
						ReflectResource.getInstance(mContext).getString("text_activation_code_err"),
						mContext);
			}

		}

	}

	/**
	 * Ignores its argument and always shows the same activation-error toast, whatever the HTTP
	 * status was.
	 */
	public void onfailure(Object obj) {
		ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("text_activation_code_err"),
				mContext);
	};
}
