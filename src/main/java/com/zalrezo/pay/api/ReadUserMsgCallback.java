/*
 * Signals that a read-user-message request succeeded. A 200 body is parsed with Gson, and
 * onSuccess is called only when CheckUtil.checkCode and HttpToolkit.checkSign both accept it. A
 * non-200 status shows a localized response-error toast instead.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public abstract class ReadUserMsgCallback extends BaseHttpCallback {

	private Context mContext = null;

	public ReadUserMsgCallback(Context context) {
		super("readusermsg");
		mContext = context;
	}

	/**
	 * No checkNewest guard is applied before this response is handled.
	 */
	@Override
	public void onHttpResult(int statusCode, String response) {
		if (statusCode != 200) {
			LogUtil.d("readusermsg", statusCode + "请求失败接口返回:"
					+ response);
			onfailure(response);
		} else {
			LogUtil.d("readusermsg", "请求成功接口返回:" + response);
			
			ResultWrapper resultWrapper = new Gson().fromJson(response, ResultWrapper.class);


			// A rejected code or signature ends the method without a toast and without calling
			// onSuccess.
			if (CheckUtil.checkCode(resultWrapper, mContext)) {
					if (HttpToolkit.checkSign(resultWrapper, mContext)) {
						onSuccess();
					}
			}

		}
	}

	public void onfailure(Object errorMsg) {
		ToastUtil.showToast(
				ReflectResource.getInstance(mContext).getString("beltato_msg_response_data_err"),
				mContext);
	}
	
	public abstract void onSuccess();
}
