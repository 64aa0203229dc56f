/*
 * Loads the privileges of one VIP type from the user centre (a UCResultWrapper whose Data is the
 * list) for the logged-in user.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.model.response.UCResultWrapper;
import com.beltato.supersdk.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.pay.base.ApiRequestTask;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.callback.UCGetPrivilegeListCallBack;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrivilegeListLoader extends BaseTask implements TaskListener {

	public static final String KEY_PRIVILEGE_LIST = "28";

	/**
	 * Each request replaces this, and nothing in this class clears it, so every answer goes to the
	 * last callback given.
	 */
	private UCGetPrivilegeListCallBack callback;

	public PrivilegeListLoader(Context context) {
		super(context);
	}

	public void requestPrivilegeList(int typeId, String pageSize, String pageIndex,
			UCGetPrivilegeListCallBack callback) {
		this.callback = callback;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("TypeID", String.valueOf(typeId)));
		params.add(new BasicNameValuePair("PageSize", pageSize));
		params.add(new BasicNameValuePair("PageIndex", pageIndex));
		// Ucid is added only when a login result exists; otherwise the request goes out without
		// it.
		if (UserUtil.getLoginResult() != null) {
			params.add(new BasicNameValuePair("Ucid", "" + UserUtil.getLoginResult().getUcuid()));
		}
		// No reference to the task is kept, so a started request cannot be stopped from this
		// class.
		new ApiRequestTask(params, this, mContext, KEY_PRIVILEGE_LIST, true).execute();
	}

	@Override
	public Object doInBackground() throws BaseException {
		return null;
	}

	@Override
	public void onSuccess(Object result) {
		if (callback == null) {
			return;
		}
		try {
			// The TypeToken keeps the generic type, so Gson builds the list from PrivilegeListBean
			// objects rather than plain maps.
			UCResultWrapper<List<NewUCUserInfoResult.PrivilegeListBean>> wrapper = new Gson().fromJson(
					(String) result, new TypeToken<UCResultWrapper<List<NewUCUserInfoResult.PrivilegeListBean>>>() {
					}.getType());
			// Success needs Success to be TRUE and Data to be non-null, and an empty list still
			// counts as success. A null Success counts as a refusal.
			if (Boolean.TRUE.equals(wrapper.getSuccess()) && wrapper.getData() != null) {
				callback.onRequestSuccess(wrapper.getData());
				return;
			}
			// The toast shows the server's error message, or the default text when that message is
			// empty.
			ToastUtil.showToast(TextUtils.isEmpty(wrapper.getErrorMessage()) ? "获取数据失败" : wrapper.getErrorMessage(),
					mContext);
		} catch (Exception e) {
			// Text that is not valid JSON lands here. It is logged, the default text is toasted,
			// and it is then reported like a refused answer.
			e.printStackTrace();
			ToastUtil.showToast("获取数据失败", mContext);
		}
		// Both the refusal path and the exception path reach this line; only the success branch
		// returns before it.
		callback.onRequestFailure();
	}

	@Override
	public void onfailure(Object error) {
		if (callback != null) {
			callback.onRequestFailure();
		}
	}

	@Override
	public void onCancle(Object result) {
	}

	@Override
	public void onPreExecute() {
	}
}
