/*
 * Submits a name and an identity card number for the logged-in user and reports the verdict
 * through a RealNameCallback. verifyRealName stores the callback and starts an ApiRequestTask with
 * two parameter lists, with this object as its listener. onSuccess accepts the reply only when
 * errorCode is 0 and success is true; every other outcome, including parse errors and a failed
 * request, shows a message and calls onVerifyFailure. The callback may be null, and each path
 * checks it before use.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrezo.pay.base.ApiRequestTask;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.beltato.supersdk.model.response.UCResultWrapper;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RealNameTask extends BaseTask implements TaskListener {

	public interface RealNameCallback {
		void onVerifySuccess();

		void onVerifyFailure();
	}

	private RealNameCallback callback = null;

	public RealNameTask(Context context) {
		super(context);
	}

	public void verifyRealName(String name, String idCard,
			RealNameCallback callback) {
		this.callback = callback;

		// ApiRequestTask gets two separate lists: the first holds only LoginType, the second holds
		// the user id, name and card number.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("LoginType", "3"));

		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
		loginParams.add(new BasicNameValuePair("Ucid", ""
				+ UserUtil.getLoginResult().getUcuid()));
		// The empty-string prefix turns a null name or card number into the text null instead of a
		// null value.
		loginParams.add(new BasicNameValuePair("Name", "" + name));
		loginParams.add(new BasicNameValuePair("IDCard", "" + idCard));
		ApiRequestTask requestTask = new ApiRequestTask(params, loginParams,
				this, mContext, "119", false, false);
		if (Utils.hasHoneycomb()) {
			requestTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			requestTask.execute();
		}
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
					new TypeToken<UCResultWrapper<NewUCUserInfoResult>>() {
					}.getType());

			// Both conditions must hold, so an errorCode of 0 with success false still counts as a
			// failure.
			if (wrapper.getErrorCode() == 0 && wrapper.getSuccess()) {
				if (callback != null) {
					callback.onVerifySuccess();
				}
			} else {
				// The server's message is preferred, and the generic message is used only when it
				// is empty or null.
				if (!TextUtils.isEmpty(wrapper.getErrorMessage())) {
					ToastUtil.showToast(wrapper.getErrorMessage(), mContext);
				} else {
					ToastUtil.showToast("获取数据失败", mContext);
				}

				if (callback != null) {
					callback.onVerifyFailure();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast("获取数据失败", mContext);
			if (callback != null) {
				callback.onVerifyFailure();
			}
		}
	}

	@Override
	public void onfailure(Object result) {
		ToastUtil.showToast("获取数据失败", mContext);
		if (callback != null) {
			callback.onVerifyFailure();
		}
	}

	@Override
	public void onCancle(Object result) {

	}

	@Override
	public void onPreExecute() {

	}

}
