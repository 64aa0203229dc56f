/*
 * Changes the logged-in user's password through an ApiRequestTask. changePassword checks the
 * inputs locally and, only when every check passes, sends the new and old passwords along with the
 * stored user id. This object is the task's listener: onSuccess parses the reply as a
 * UCResultWrapper and closes the two password dialogs on success, while onfailure shows a failure
 * message. No state is kept between calls, so each call stands alone.
 */
package com.zalrezo.pay.account;

import android.content.Context;

import com.zalrezo.pay.base.ApiRequestTask;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.response.UCResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.google.gson.Gson;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordModifyTask extends BaseTask implements TaskListener {

	public PasswordModifyTask(Context context) {
		super(context);
	}

	public void changePassword(final String newPassword, final String oldPassword) {

		// Checks run in order and stop at the first failure: empty old password, then empty new
		// password, then the new password's validity and character set.
		if (oldPassword.equals("")) {
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
					"beltato_msg_old_password_is_null"), mContext);

		} else if (newPassword.equals("")) {
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
					"beltato_msg_new_password_is_null"), mContext);

		} else if (!CheckUtil.checkpwdValid(newPassword)
				|| !CheckUtil.isLetterDigitOrChinese(newPassword)) {
			// Reached when the new password fails either CheckUtil rule; both failures share one
			// message.
			ToastUtil.showToast(ReflectResource
					.getInstance(mContext)
					.getString("beltato_msg_new_password_localhost_check_err"), mContext);
		} else {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Newpassword", newPassword));
				params.add(new BasicNameValuePair("Oldpassword", oldPassword));
				params.add(new BasicNameValuePair("Logintype", "3"));
				// Needs a stored login result; if building the parameters throws, the exception is
				// printed and no request is sent.
				params.add(new BasicNameValuePair("Ucid", "" + UserUtil.getLoginResult().getUcuid()));
				ApiRequestTask requestTask = new ApiRequestTask(params, this,
						mContext, "33", true);
				requestTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onSuccess(Object result) {
		try {
			String ret = (String) result;
			Gson gson = new Gson();
			try {
				UCResultWrapper wrapper = gson.fromJson(ret,
						UCResultWrapper.class);
				// Comparing the string form of getSuccess with "true" treats any other value as
				// failure, and a null value throws and is caught below.
				if (wrapper.getSuccess().toString().equals("true")) {
					DialogManager.getInstance().closeModifyPasswordDialog();
					DialogManager.getInstance().closeModifyPwdDialog();
				} else {
					// The server's error text is shown unchanged.
					ToastUtil.showToast(wrapper.getErrorMessage(), mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onfailure(Object result) {

		ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
				"beltato_pwd_modify_failed"), mContext);
	}

	@Override
	public void onCancle(Object result) {

	}

	@Override
	public Object doInBackground() throws BaseException {
		return null;
	}

	@Override
	public void onPreExecute() {

	}

}
