/*
 * Loads a page of activities of a type ("-2" all, "-1" VIP, "0" common) into an ActivityPageInfo.
 * cancel stops a request still running, so its answer never arrives.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.ToastUtil;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.HttpRequestTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.callback.KPGetActivityDataCallBack;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.kpresponse.ActivityPageInfo;
import com.zalrezo.pay.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityDataRequest extends BaseTask implements TaskListener {

	public static final String KEY_ACTIVITIES = "27";

	private HttpRequestTask requestTask;
	/**
	 * cancel sets this to null. onSuccess and onfailure do nothing while it is null, which is how
	 * an answer that comes too late gets dropped.
	 */
	private KPGetActivityDataCallBack callback;

	public ActivityDataRequest(Context context) {
		super(context);
	}

	/**
	 * Each call replaces callback and requestTask. An earlier request that is still running then
	 * answers to the newest callback, and only the latest task can be stopped.
	 */
	public void request(int pageIndex, int pageSize, String type, KPGetActivityDataCallBack callback) {
		this.callback = callback;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("acttype", type));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		requestTask = new HttpRequestTask(params, null, this, mContext, KEY_ACTIVITIES, true);
		// The thread pool executor lets several requests run at once, instead of waiting in
		// AsyncTask's serial queue.
		requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void cancel() {
		// A finished task is left alone. The callback is cleared either way, so an answer already
		// on its way is ignored.
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
		callback = null;
	}

	@Override
	public Object doInBackground() throws BaseException {
		// No work is done here; answers come in through onSuccess and onfailure.
		return null;
	}

	@Override
	public void onSuccess(Object result) {
		if (callback == null) {
			return;
		}
		ResultWrapper wrapper = HttpToolkit.dataSwitchAndDecodeData((String) result, ActivityPageInfo.class);
		// The answer must pass both the code check and the signature check before its code is
		// read. If either fails, onRequestFailure is called and no toast is shown from here.
		if (!CheckUtil.checkCode(wrapper, mContext) || !HttpToolkit.checkSign(wrapper, mContext)) {
			callback.onRequestFailure();
			return;
		}
		// Only code 1 with a data object counts as success. Any other code, or code 1 with no
		// data, fails, and the server's message is toasted when there is one.
		if (wrapper.getCode() != 1 || wrapper.getData() == null) {
			if (!TextUtils.isEmpty(wrapper.getMsg())) {
				ToastUtil.showToast(wrapper.getMsg(), mContext);
			}
			callback.onRequestFailure();
			return;
		}
		callback.onRequestSuccess((ActivityPageInfo) wrapper.getData());
	}

	@Override
	public void onfailure(Object error) {
		if (callback != null) {
			callback.onRequestFailure();
		}
	}

	/**
	 * There is nothing to report here, because cancel has already cleared the callback.
	 */
	@Override
	public void onCancle(Object result) {
	}

	@Override
	public void onPreExecute() {
	}
}
