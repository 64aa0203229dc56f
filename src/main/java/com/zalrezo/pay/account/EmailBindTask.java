/*
 * Sends an email address and code for the logged-in user, then updates whichever dialog flow
 * started the call. setDialogType must be called before verifyEmailCode, because dialogType picks
 * the request that is sent and decides which dialogs onSuccess and the failure paths update; a
 * null type makes those comparisons throw. After a successful reply it asks AccountRequester
 * whether an email-binding gift applies, and then either requests the gift or shows the plain
 * success message.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.BindGiftCallback;
import com.zalrezo.pay.api.BindPhoneGiftCallback;
import com.zalrezo.pay.base.ApiRequestTask;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.BindGiftSwitchInfo;
import com.beltato.supersdk.model.response.UCResultWrapper;
import com.zalrezo.pay.util.UserUtil;
import com.google.gson.Gson;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmailBindTask extends BaseTask implements TaskListener {
	ApiRequestTask requestTask;
	private String dialogType;

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public EmailBindTask(Context context) {
		super(context);

	}

	public void verifyEmailCode(String mail, String code) {
		List<NameValuePair> userParams = new ArrayList<NameValuePair>();
		userParams.add(new BasicNameValuePair("Email", mail));
		userParams.add(new BasicNameValuePair("Code", code));
		userParams.add(new BasicNameValuePair("Logintype", "3"));
		// The user id is added only when a login result exists; without one the request still goes
		// out.
		if (UserUtil.getLoginResult() != null) {
			userParams.add(new BasicNameValuePair("Ucid", ""
					+ UserUtil.getLoginResult().getUcuid()));
		}
		// UserRebindEmailByCode selects one request identifier, and every other dialog type
		// selects the other.
		if (dialogType.equals("UserRebindEmailByCode")) {
			requestTask = new ApiRequestTask(userParams, this, mContext, "122",
					true);
		} else {
			requestTask = new ApiRequestTask(userParams, this, mContext, "66",
					true);
		}
		requestTask.execute();
	}

	@Override
	public Object doInBackground() throws BaseException {
		return null;
	}

	@Override
	public void onSuccess(Object result) {
		String ret = (String) result;
		try {
			Gson gson = new Gson();
			UCResultWrapper wrapper = gson.fromJson(ret,
					UCResultWrapper.class);
			// Success requires errorCode 0 and success true together.
			if (wrapper.getErrorCode() == 0 && wrapper.getSuccess()) {

				if (dialogType.equals("BindingEmailDialog")) {
					// Moves the binding dialog to state 2 on success; the failure paths below move
					// it to state 3.
					DialogManager.getInstance().updataEmailBindingDialog(2);

				} else if (dialogType.equals("EmailCodevalidDialog")) {
					DialogManager.getInstance().showAccountSafeDialog(mContext);
					DialogManager.getInstance().closeEmailCodevalidDialog();
					DialogManager.getInstance().closeSendEmaillCheckDialog();
					DialogManager.getInstance().closeCheckPasswordDialog();
				} else if (dialogType.equals("UserRebindEmailByCode")) {
					// The rebind flow closes two more dialogs than the code-validation flow and
					// shows its success message right away.
					DialogManager.getInstance().showAccountSafeDialog(mContext);
					DialogManager.getInstance().closeEmailCodevalidDialog();
					DialogManager.getInstance().closeSendEmaillCheckDialog();
					DialogManager.getInstance().closeCheckPasswordDialog();
					DialogManager.getInstance().closeEmailCheckDialog();
					DialogManager.getInstance().closeChooseCheckWayDialog();
					ToastUtil.showToast(ReflectResource.getInstance(mContext)
							.getString("beltato_bingding_email_success"),
							mContext);

				}
				// Runs after every successful reply, whatever the dialog type, including types
				// that match none of the branches above.
				AccountRequester.request(mContext, new BindGiftCallback(mContext) {
					@Override
					public void onBindGiftInfo(BindGiftSwitchInfo bindGiftInfo) {
						// A gift count above zero triggers the gift request; a null reply or a
						// count of zero shows the plain success message instead.
						if (bindGiftInfo != null
								&& bindGiftInfo.getBindEmailGift() > 0) {
							AccountRequester.request(EmailBindTask.this.mContext,
									new BindPhoneGiftCallback(EmailBindTask.this.mContext, false));
						} else if (!"UserRebindEmailByCode".equals(EmailBindTask.this.dialogType)) {
							ToastUtil
									.showToast(
											ReflectResource
													.getInstance(EmailBindTask.this.mContext)
													.getString(
															"beltato_bingding_email_success"),
											EmailBindTask.this.mContext);
						}
					}
				});
			} else {
				// Only the binding dialog has a failure state to show; other dialog types get just
				// the message.
				if (dialogType.equals("BindingEmailDialog")) {
					DialogManager.getInstance().updataEmailBindingDialog(3);
				}
				if (TextUtils.isEmpty(wrapper.getErrorMessage())) {
					ToastUtil.showToast(ReflectResource
							.getInstance(mContext)
							.getString("beltato_bingding_email_err"), mContext);
				} else {
					ToastUtil.showToast(wrapper.getErrorMessage(), mContext);
				}
			}
		} catch (Exception e) {
			// A parse error updates the dialog the same way a server refusal does, but shows the
			// SDK-side error message.
			if (dialogType.equals("BindingEmailDialog")) {
				DialogManager.getInstance().updataEmailBindingDialog(3);
			}
			ToastUtil.showToast(ReflectResource.getInstance(mContext)
					.getString("beltato_bingding_email_err_sdk"), mContext);
			e.printStackTrace();
		}
	}

	@Override
	public void onfailure(Object result) {
		// A failed request is handled like a parse error.
		if (dialogType.equals("BindingEmailDialog")) {
			DialogManager.getInstance().updataEmailBindingDialog(3);
		}
		ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
				"beltato_bingding_email_err_sdk"), mContext);
	}

	@Override
	public void onCancle(Object result) {

	}

	@Override
	public void onPreExecute() {

	}

}
