/*
 * Logs the result of a user-stats request; non-200 responses are also passed to onfailure, which
 * is empty, so neither outcome changes any state.
 */
package com.zalrezo.pay.api;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;

public class UserStatsCallback implements NetUtil.HttpCallback {

	@Override
	public void onHttpResult(int respCode, String respContent) {
		if (respCode != 200) {

			LogUtil.d("userstats", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("userstats", "请求成功接口返回:" + respContent);
			

		}
	}

	public void onfailure(Object obj) {
		

	}

}
