/*
 * Callback for event reporting that only logs: a 200 body is logged, and any other status is
 * logged and then passed to onfailure, which is empty.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;

/**
 * 事件上报回调
 * 
 */
public class SendEventCallback implements NetUtil.HttpCallback {

	private Context mContext = null;

	public SendEventCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {

		if (respCode != 200) {

			LogUtil.d("sendEvent", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("sendEvent", "请求成功接口返回:" + respContent);
			

		}
	}

	public void onfailure(Object paramObj) {
		

	}

}
