package com.zalrezo.pay.base;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A blocking request (run on a task's worker thread). Subclasses add their parameters to params,
 * call run() to sign them (params then holds the r, sign and data sent), send them to their
 * endpoint and hand the answer to parseResponse.
 */
public abstract class BaseRequest {

	protected Context mContext;

	public List<NameValuePair> params = new ArrayList<NameValuePair>();

	public BaseRequest(Context context) {
		mContext = context;
	}

	/** Signs the parameters collected so far; they are replaced by what goes on the wire. */
	public Object run() throws BaseException {
		try {
			params = HttpToolkit.signParams(params);
		} catch (Exception e) {
			throw new BaseException(e);
		}
		return null;
	}

	/** Starts a request with the caller's parameters: the collected ones are dropped first. */
	public Object runWithParams(Object params) throws BaseException {
		this.params = new ArrayList<NameValuePair>();
		return null;
	}

	/** The address of a GET request: url with the parameters on its query. */
	public String buildUrl(String url) {
		return HttpToolkit.appendQuery(url, params);
	}

	/** The answer text as the caller gets it; a request without answer is a failure. */
	public String parseResponse(String response) throws BaseException {
		if (response == null) {
			throw new BaseException("网络请求失败，请稍后再试");
		}
		return response;
	}
}
