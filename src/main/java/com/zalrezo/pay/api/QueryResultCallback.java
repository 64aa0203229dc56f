/*
 * Forwards a message-query response to the query callback held by CallbackRegistry. A 200 body is
 * parsed with Gson into a plain ResultWrapper. If CheckUtil accepts its code and a callback is
 * registered, onQuerySuccess receives the result. No signature check is made here, unlike the
 * other callbacks in these files.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.manager.CallbackRegistry;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;

public class QueryResultCallback implements NetUtil.HttpCallback {

	
	private Context mContext = null;

	public QueryResultCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onHttpResult(int statusCode, String response) {
		if (statusCode != 200) {
			LogUtil.d("msgService", statusCode + "请求失败接口返回:" + response);
			onfailure(response);
		} else {
			LogUtil.d("msgService", "请求成功接口返回:" + response);
			try {
				ResultWrapper resultWrapper = new Gson().fromJson(response,
						ResultWrapper.class);
	           

				if (CheckUtil.checkCode(resultWrapper, mContext)) {
					// When no callback is registered, the parsed result is discarded, and parse
					// errors are only printed.
					if (CallbackRegistry.getInstance().getQueryMsgCallBack() != null) {
						CallbackRegistry.getInstance().getQueryMsgCallBack()
								.onQuerySuccess(resultWrapper);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onfailure(Object errorMsg) {
		
	}

}
