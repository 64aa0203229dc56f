package com.zalrezo.pay.base;

import android.content.Context;

import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.zalrezo.pay.http.HttpToolkit;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A request to the user-centre API (answered with a UCResultWrapper): the params and the user's
 * loginParams are signed and posted together to the endpoint of key. With retry, a request that
 * gets no answer is sent once more to the "try" host (HttpToolkit.toTryUrl).
 */
public class ApiRequestTask extends HttpRequestTask {

	private final boolean retry;

	public ApiRequestTask(List<NameValuePair> params, TaskListener listener, Context context,
			String key, boolean checkNetwork) {
		this(params, null, listener, context, key, checkNetwork, true);
	}

	public ApiRequestTask(List<NameValuePair> params, List<NameValuePair> loginParams,
			TaskListener listener, Context context, String key, boolean checkNetwork, boolean retry) {
		super(params, loginParams, listener, context, key, checkNetwork);
		this.retry = retry;
	}

	@Override
	protected Object send() throws BaseException {
		String url = NetAddressUriSetting.getInstance(mContext).loadKey(key);
		List<NameValuePair> signed = HttpToolkit.signParams(params);
		String response = HttpToolkit.getInstance().doPost(url, signed);
		if (response == null && retry) {
			String tryUrl = HttpToolkit.toTryUrl(url);
			if (tryUrl != null) {
				response = HttpToolkit.getInstance().doPost(tryUrl, signed);
			}
		}
		return checkResponse(response);
	}
}
