/*
 * Base for HTTP callbacks that want uniform error handling. The final onHttpResult sends each
 * reply to exactly one of onSuccess or onfailure, so subclasses implement only those two. A reply
 * reaches onSuccess only if the status is 200, CheckUtil.checkCode accepts the parsed wrapper and
 * HttpToolkit.checkSign verifies it. Every other case, including any exception, calls onfailure
 * with the raw body.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;

/**
 * 基类, 便于对返回的错误做统一处理
 */
public abstract class BaseResultCallback<T> implements NetUtil.HttpCallback {

	private Context mContext = null;

	final public String TAG;

	public BaseResultCallback(Context context, String tag) {
		mContext = context;
		TAG = tag;
	}

	/**
	 * 只需要实现这个方法就可以了
	 */
	public abstract void onSuccess(ResultWrapper<T> retWrapper);

	public abstract void onfailure(Object obj);

	/**
	 * 经过基类处理之后将处理结果回传给以onSuccess--成功, onfailure--失败 不允许子类重写此方法
	 */
	@SuppressWarnings("unchecked")
	final public void onHttpResult(int resultCode, String resultString) {

		if (resultCode != 200) {
			LogUtil.d(TAG, resultCode + "请求失败接口返回:" + resultString);
			onfailure(resultString);
			return;
		}

		ResultWrapper<T> retWrapper = null;

		try {
			// Gson gets the raw ResultWrapper class, not T, so the data field holds whatever Gson
			// builds for an untyped value rather than a real T.
			retWrapper = new Gson().fromJson(resultString, ResultWrapper.class);

			if (CheckUtil.checkCode(retWrapper, mContext) == false) {
				LogUtil.d(TAG, resultCode + "请求失败接口返回:" + resultString);
				onfailure(resultString);
			} else {

				LogUtil.d(TAG, resultCode + "请求成功接口返回:" + resultString);
				// Signature check runs only after the code check passes, so a reply with a bad
				// code is never verified.
				if (HttpToolkit.checkSign(retWrapper, mContext)) {
					onSuccess(retWrapper);
				} else {
					LogUtil.d(TAG, resultCode + "返回结果验签失败:" + resultString);
					onfailure(resultString);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// onSuccess runs inside this try, so an exception thrown by a subclass's onSuccess
			// also ends up in onfailure.
			onfailure(resultString);
		}
	}
}
