/*
 * Fetches one page of vouchers for the logged-in game and hands the parsed page to a
 * caller-supplied callback. loadVoucherPage stores the callback, builds the form parameters and
 * starts an HttpRequestTask with this object as its listener, which later receives onSuccess or
 * onfailure. onSuccess decodes the JSON reply into a ResultWrapper of VoucherPage, lets CheckUtil
 * vet it, and routes code 1 to onRequestSuccess. The callback field is shared between the loading
 * call and the listener methods, so a second load before the first reply replaces the callback
 * that reply will reach.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.HttpRequestTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.model.kpresponse.VoucherPage;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VoucherPageTask extends BaseTask implements
		TaskListener {
	private HttpRequestTask requestTask;
	/**
	 * Set by loadVoucherPage and read by the listener methods; it stays null until the first load.
	 */
	VoucherPageCallback callback;

	public interface VoucherPageCallback {
		void onRequestSuccess(VoucherPage vouncherPage);

		void onRequestFailure();
	}

	public VoucherPageTask(Context context) {
		super(context);
	}

	@Override
	public Object doInBackground() throws BaseException {
		// The request itself runs in the HttpRequestTask started by loadVoucherPage, so this hook
		// only returns null.
		return null;
	}

	@Override
	public void onSuccess(Object result) {
		LogUtil.d(result.toString());
		try {
			String ret = (String) result;
			LogUtil.d("getvoucher:" + ret);
			Gson gson = new Gson();

			// The anonymous TypeToken keeps the generic VoucherPage type, so Gson fills getData()
			// with a VoucherPage instead of a generic map.
			ResultWrapper<VoucherPage> wrapper = gson.fromJson(ret,
					new TypeToken<ResultWrapper<VoucherPage>>() {
					}.getType());
			// A wrapper rejected by CheckUtil leads to no callback from this method.
			if (CheckUtil.checkCode(wrapper, mContext)) {
				if (wrapper.getCode() == 1) {
					callback.onRequestSuccess(wrapper.getData());
				} else {
					if (!TextUtils.isEmpty(wrapper.getMsg())) {
						ToastUtil.showToast(wrapper.getMsg(), mContext);
					} else {
						ToastUtil.showToast("数据获取失败", mContext);
					}
					if (callback != null) {
						callback.onRequestFailure();
					}
				}
			}
		} catch (Exception e) {
			// Any cast or parse error, including a result that is not a String, ends here and is
			// reported as a failure.
			e.printStackTrace();
			ToastUtil.showToast("数据获取失败!", mContext);
			if (callback != null) {
				callback.onRequestFailure();
			}

		}
	}

	@Override
	public void onfailure(Object result) {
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

	public void loadVoucherPage(String pageSize, String currentPage,
			VoucherPageCallback callback) {
		this.callback = callback;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The game id is read from the stored login result, so a login must have happened before
		// this call.
		params.add(new BasicNameValuePair("GameId", ""
				+ UserUtil.getLoginResult().getKpzsgameid()));
		params.add(new BasicNameValuePair("PageSize", pageSize));
		params.add(new BasicNameValuePair("CurrentPage", currentPage));
		requestTask = new HttpRequestTask(params, null, this, mContext,
				"134", true);
		// On Honeycomb and later the task goes to the thread pool executor so it runs alongside
		// other AsyncTasks instead of queuing behind them on the serial default.
		if (Utils.hasHoneycomb()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			requestTask.execute();
		}

	}

}
