package com.zalrezo.pay.base;

import android.content.Context;
import android.os.AsyncTask;

import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends one request on a worker thread and reports to the TaskListener on the main thread:
 * onPreExecute when started, then onSuccess with the answer text, onfailure with the BaseException,
 * or onCancle when the task was cancelled or (checkNetwork) the device has no connection. The
 * request is a signed POST (HttpToolkit.signParams) of params and extraParams to the endpoint that
 * key names in NetAddressUriSetting.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, Integer> {

	private static final int DONE = 0;
	private static final int FAILED = 1;
	private static final int CANCELLED = 2;

	protected final TaskListener listener;
	protected final Context mContext;
	protected final List<NameValuePair> params = new ArrayList<NameValuePair>();
	protected final String key;
	private final boolean checkNetwork;
	private volatile boolean cancelled = false;
	private Object result;
	private Exception error;

	public HttpRequestTask(List<NameValuePair> params, List<NameValuePair> extraParams,
			TaskListener listener, Context context, String key, boolean checkNetwork) {
		this.listener = listener;
		this.mContext = context;
		this.key = key;
		this.checkNetwork = checkNetwork;
		if (params != null) {
			this.params.addAll(params);
		}
		if (extraParams != null) {
			this.params.addAll(extraParams);
		}
	}

	/** The request itself, run on the worker thread; the answer text is the task's result. */
	protected Object send() throws BaseException {
		String url = NetAddressUriSetting.getInstance(mContext).loadKey(key);
		return checkResponse(HttpToolkit.getInstance().doPost(url, HttpToolkit.signParams(params)));
	}

	/** An answer that did not come, or came too late, is a failure. */
	protected static String checkResponse(String response) throws BaseException {
		if (response == null) {
			throw new BaseException("网络请求失败，请稍后再试");
		}
		if (response.equals("timeout")) {
			throw new BaseException("您的网络不稳定，请确认网络环境后再尝试");
		}
		return response;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected Integer doInBackground(Void... voids) {
		if (cancelled) {
			return CANCELLED;
		}
		if (checkNetwork && !CheckUtil.checkNetworkConnection(mContext)) {
			return CANCELLED;
		}
		try {
			result = send();
			return DONE;
		} catch (Exception e) {
			error = e;
			return FAILED;
		}
	}

	@Override
	protected void onPostExecute(Integer state) {
		if (listener == null) {
			return;
		}
		if (cancelled || state == CANCELLED) {
			listener.onCancle(null);
		} else if (state == DONE) {
			listener.onSuccess(result);
		} else {
			listener.onfailure(error);
		}
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
		if (listener != null) {
			listener.onCancle(null);
		}
	}

	/** A task marked cancelled still finishes its request but reports onCancle instead of the answer. */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void onCancel() {
		cancelled = true;
		cancel(true);
	}
}
