/*
 * Requests the parameters for the floating logo tip and passes them to the subclass's onLogoParam.
 * A status-200 body goes to onLogoParam only when the code check, the signature check and code 1
 * all pass. Its data string is DES-decoded to JSON and copied into a LogoParamInfo. Action type
 * "11" adds a time window read from actiondata. A non-200 status calls onfailure, which does
 * nothing by default; every other failure is only logged, and onLogoParam is not called.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.LogoParamInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;

import org.json.JSONObject;

public abstract class LogoParamCallback extends BaseHttpCallback {

	private Context mContext = null;

	public LogoParamCallback(Context context) {
		super("logoparam");
		mContext = context;
	}
	
	public abstract void onLogoParam(LogoParamInfo logoParamInfo);

	/**
	 * Default no-op, so a failed request has no effect unless a subclass overrides this method.
	 */
	public void onfailure(Object obj){
		
	};
	
	@Override
	public void onHttpResult(int resultCode, String resultString) {

		if (resultCode != 200) {
			LogUtil.d("logoparam", resultCode + "请求失败接口返回:" + resultString);
			onfailure(resultString);
			return;
		} else {

			LogUtil.d("logoparam", "请求成功接口返回:" + resultString);

			try {
				ResultWrapper<String> retWrapper = new Gson().fromJson(resultString, ResultWrapper.class);

				if (CheckUtil.checkCode(retWrapper, mContext)) {
					if (HttpToolkit.checkSign(retWrapper, mContext)) {

						if (retWrapper.getCode() == 1) {
							CLog.d("logoParam", "参数列表:" + retWrapper.getData());

							// Data is expected to be a DES-encoded JSON string; if decoding or
							// parsing throws, only a log line is written.
							String result = DesUtil.decode(retWrapper.getData().toString());

							CLog.d("logoParam", "解析的参数:" + result);

							JSONObject object = new JSONObject(result);

							LogoParamInfo info = new LogoParamInfo();

							// getString and getInt throw when a key is missing, so one absent
							// field stops the whole tip from being delivered.
							info.setTitle(object.getString("title"));
							info.setActiondata(object.getString("actiondata"));
							info.setActiontype(object.getString("actiontype"));
							info.setActiontitle(object.getString("actiontitle"));
							// Only the exact string "1" turns the new-item flag on.
							info.setShownew(object.getString("shownew").equals("1") ? true : false);
							info.setCount(object.getInt("count"));

							info.setTime(object.getInt("time"));

							if ("11".equals(info.getActiontype())) {
								JSONObject timeObj = new JSONObject(info.getActiondata());

								long beginTime = timeObj.getLong("BeginTime");
								long endTime = timeObj.getLong("EndTime");

								// Seconds since the epoch, compared with BeginTime and EndTime,
								// with both ends included. Example: a window of 100..200 delivers
								// at 150 and at 200, and drops at 201.
								long current = System.currentTimeMillis() / 1000;

								if (current < beginTime || current > endTime) {
									return;
								}
							}

							onLogoParam(info);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				
				CLog.d("logoParam", "解析失败:" + e);
			}

		}

	}
}
