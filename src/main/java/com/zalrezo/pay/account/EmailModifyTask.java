/*
 * Changes the logged-in user's email. changeEmail checks the address locally, stores it and starts
 * an EmailRequestTask that takes this object as its listener; onPreExecute shows a progress
 * dialog, doInBackground posts the new address, and onSuccess or onfailure handles the outcome.
 * The newemail field is the shared state: doInBackground sends it and onSuccess copies it into the
 * login result, so it must be set before the request starts. Both outcome methods close the
 * progress dialog.
 */
package com.zalrezo.pay.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.EmailRequestTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.net.PostListRequest;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.RegexUtil;
import com.zalrezo.pay.util.UserUtil;
import com.google.gson.Gson;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmailModifyTask extends BaseTask implements TaskListener {
	private EmailRequestTask requestTask;
	private AlertDialog progressDialog = null;
	private String newemail;

	public EmailModifyTask(Context context) {
		super(context);
	}

	public void changeEmail(final String newemail) {
		// An empty or malformed address shows its own message and starts no request.
		if (newemail.equals("")) {
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
					"beltato_msg_email_is_empty"), mContext);

		} else if (!RegexUtil.matchesEmail(newemail)) {
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
					"beltato_msg_check_err"), mContext);

		} else {

			this.newemail = newemail;
			// An earlier request that has not finished is cancelled and dropped before the next
			// one is created.
			if (requestTask != null) {
				if (requestTask.getStatus() != AsyncTask.Status.FINISHED) {
					requestTask.cancel(true);
					requestTask = null;
				}
			}

			requestTask = new EmailRequestTask(this, mContext);
			requestTask.execute();
		}

	}

	@Override
	public void onSuccess(Object result) {
		try {
			String ret = (String) result;
			Gson gson = new Gson();
			ResultWrapper wrapper = gson.fromJson(ret, ResultWrapper.class);
			// A wrapper rejected by CheckUtil closes the progress dialog and returns here.
			if (!CheckUtil.checkCode(wrapper, mContext)) {
				DialogManager.getInstance().closeProgressDialog();
				return;
			}
			// The signature must also check out; otherwise nothing is shown and only the progress
			// dialog closes.
			if (HttpToolkit.checkSign(wrapper, mContext)) {
				if ((wrapper.getCode()) == 1) {
					// The stored login result is updated only after the server returns code 1, so
					// the local email matches what the server accepted.
					UserUtil.getLoginResult().setEmail(newemail);

					ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
							"beltato_msg_email_operate_success"), mContext);
					DialogManager.getInstance().closePersonEmailDialog();
				} else {
					ToastUtil.showToast(wrapper.getMsg(), mContext);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success, a server error or a caught exception, so the dialog closes in
		// each case.
		DialogManager.getInstance().closeProgressDialog();
	}

	@Override
	public void onfailure(Object result) {
		ToastUtil.showToast(ReflectResource.getInstance(mContext).getString(
				"beltato_email_modify_failed"), mContext);

		DialogManager.getInstance().closeProgressDialog();
	}

	@Override
	public void onCancle(Object result) {

	}

	@Override
	public Object doInBackground() throws BaseException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("newemail", newemail));
		PostListRequest request = new PostListRequest(mContext);
		// Sends the new address as newemail and returns the reply from addListAndRun as this
		// step's result.
		return request.addListAndRun(params);
	}

	@Override
	public void onPreExecute() {
		progressDialog = DialogManager.getInstance().showProgressDialog(
				ReflectResource.getInstance(mContext).getString(
						"beltato_msg_onoperate_email"), mContext);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// flag the request once the progress dialog goes away
						requestTask.setCancelled(true);
					}
				});
	}

}
