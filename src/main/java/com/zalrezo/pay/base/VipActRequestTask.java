package com.zalrezo.pay.base;

import android.content.Context;

import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.zalrezo.pay.http.HttpToolkit;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Reads the VIP activity list: a plain GET of the endpoint of key with params on the query
 * (unsigned; the caller's random r keeps caches from answering), answered with a ResultWrapper
 * whose data is the plain JSON array.
 */
public class VipActRequestTask extends HttpRequestTask {

	public VipActRequestTask(List<NameValuePair> params, List<NameValuePair> extraParams,
			TaskListener listener, Context context, String key, boolean checkNetwork) {
		super(params, extraParams, listener, context, key, checkNetwork);
	}

	@Override
	protected Object send() throws BaseException {
		String url = NetAddressUriSetting.getInstance(mContext).loadKey(key);
		return checkResponse(HttpToolkit.getInstance().doGet(HttpToolkit.appendQuery(url, params)));
	}
}
