/*
 * Abstract base for the user-online request, where subclasses supply onSuccess and onfailure.
 * Responses rejected by checkNewest are dropped silently. A non-200 result becomes an Exception
 * passed to onfailure. A 200 body is parsed into a ResultWrapper and handed to onSuccess without
 * any code or signature check, and a parse error goes to onfailure.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.model.response.ResultWrapper;

/**
 * 用户在线回调 Classname UserOnlineCallback.java
 */
public abstract class UserOnlineCallback extends RequestTagCallback {

	private Context mContext = null;
	public static final String TAG = "useronline";

	/**
	 * 用户在线
	 */
	public UserOnlineCallback(Context mContext) {
		super(TAG);
		this.mContext = mContext;
	}

	@Override
	public void onHttpResult(int resultCode, String result) {
		if (!checkNewest()) {
			// Neither hook is called for a dropped response.
			return;
		}
		if (resultCode != 200) {
			LogUtil.d(TAG, resultCode + "请求失败接口返回:" + result);
			onfailure(new Exception("接口请求失败"));
			return;
		}
		LogUtil.d(TAG, "请求成功接口返回:" + result);
		try {
			ResultWrapper resultWrapper = new Gson().fromJson(result, ResultWrapper.class);
			onSuccess(resultWrapper);
		} catch (Exception e) {
			e.printStackTrace();
			onfailure(e);
		}
	}

	public abstract void onSuccess(Object data);

	public abstract void onfailure(Object data);
}
