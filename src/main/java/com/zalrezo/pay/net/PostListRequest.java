/*
 * Posts the inherited params to the address configured under key "20". runWithParams first appends
 * the given List to params and then posts, while run posts without adding any. A response equal to
 * "timeout" becomes a BaseException with a network-instability message, and anything else is
 * handed to parseResponse.
 */
package com.zalrezo.pay.net;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseRequest;
import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.List;

public class PostListRequest extends BaseRequest {
	
	@Override
	public Object run() throws BaseException {
		return doRequest();
	}

	@Override
	public Object runWithParams(Object params) throws BaseException {
		return addListAndRun(params);
	}

	public PostListRequest(Context context) {
		super(context);
	}

	public String addListAndRun(Object params) throws BaseException {
		super.runWithParams(params);
		List lp = (List) params;
		this.params.addAll(lp);
		return doRequest();
	}	

	public String doRequest() throws BaseException {
		super.run();
		String url = NetAddressUriSetting.getInstance(mContext)
		.loadKey("20");
		String response = HttpToolkit.getInstance().doPost(url, params);
		
		// An empty response is not treated as a timeout; it goes to parseResponse like any other
		// body.
		if (!TextUtils.isEmpty(response) && response.equals("timeout"))
			throw new BaseException("您的网络不稳定，请确认网络环境后再尝试");
     	
		return parseResponse(response);
	}
}
