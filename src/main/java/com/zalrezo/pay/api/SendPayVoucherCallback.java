/*
 * Fetches the logo prompt parameters. A 200 body that passes checkNewest, the code check and the
 * signature check, and has code 1, carries data that DesUtil.decode turns into JSON. That JSON is
 * copied field by field into a LogoParamInfo and saved through SessionManager. Other failures call
 * retryRequest, which resends the request once after a delay if needRetry was set.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.LogoParamInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.manager.SessionManager;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;

import org.json.JSONObject;

public class SendPayVoucherCallback extends BaseHttpCallback {

	private Context mContext = null;
	/**
	 * Cleared on the first retry, so one callback schedules at most one resend.
	 */
	private boolean needRetry = false;

	public SendPayVoucherCallback(Context context, boolean needRetry) {
		super("sendpayvoucher");
		mContext = context;
		this.needRetry = needRetry;
	}

	@Override
	public void onHttpResult(int statusCode, String response) {
	    if(!checkNewest()) {LogUtil.d("sendpayvoucher", "不满足单例验证, 抛弃回调:"+nowTag); return;}
		if (statusCode != 200) {
			LogUtil.d("sendpayvoucher", statusCode + "请求失败接口返回:"
					+ response);
			onfailure(response);
		} else {
			LogUtil.d("sendpayvoucher", "请求成功接口返回:" + response);
			CLog.d("vouchermsg", "获取代金券信息:" + response);
			try {
				ResultWrapper resultWrapper = new Gson().fromJson(response,
						ResultWrapper.class);

				// A rejected code falls through with no retry, unlike a failed signature, a code
				// other than 1 or null data.
				if (CheckUtil.checkCode(resultWrapper, mContext)) {
					if (HttpToolkit.checkSign(resultWrapper, mContext)) {
						if (resultWrapper.getCode().intValue() == 1) {
							if (resultWrapper.getData() != null) {
								CLog.d("vouchermsg",
										"参数列表:" + resultWrapper.getData());
								String deStr = DesUtil.decode(resultWrapper
										.getData().toString());
								CLog.d("vouchermsg", "解析的参数:" + deStr);
								// If title, actiondata, actiontype, actiontitle, count or time is
								// missing, or count or time is not an integer, JSONObject throws;
								// the catch block then triggers a retry.
								JSONObject jsonObject = new JSONObject(deStr);

								LogoParamInfo param = new LogoParamInfo();
								param.setTitle(jsonObject.getString("title"));
								param.setActiondata(jsonObject
										.getString("actiondata"));
								param.setActiontype(jsonObject
										.getString("actiontype"));
								param.setActiontitle(jsonObject
										.getString("actiontitle"));
								param.setCount(jsonObject.getInt("count"));
								param.setTime(jsonObject.getInt("time"));
								SessionManager.getInstance().saveLogoParam(
										param);
							} else {
								retryRequest();
							}
						} else {
							retryRequest();
						}
					} else {
						retryRequest();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				retryRequest();
				CLog.d("vouchermsg", "解析失败:" + e);
			}
		}
	}

	public void onfailure(Object errorMsg) {
		retryRequest();
	}

	private void retryRequest() {
		CLog.d("vouchermsg", "判断是否需要再次请求" + needRetry);
		if (needRetry) {
			needRetry = false;
			// A new thread sleeps 10000 ms and then passes this same callback to
			// AccountRequester.resend, so the retried response comes back here with needRetry
			// already false.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(10000L);
						AccountRequester.resend(mContext,
								SendPayVoucherCallback.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
