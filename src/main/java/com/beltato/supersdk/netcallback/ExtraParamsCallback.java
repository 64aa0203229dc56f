/*
 * Handles the response that carries the SDK's extra parameters, and ignores any non-200 result
 * apart from a log line. A 200 body is parsed with Gson into a ResultWrapper and must pass
 * CheckUtil.checkCode and ResultHelper.checkResult before anything is used. With code 1, the data
 * payload is decoded by DesUtil and flattened from a JSON object into a string map, which is
 * stored in KPSuperConfig. Two flag keys then set ReYunUtil's flag, mirror it reflectively into
 * another class, and choose whether a main-thread toast is posted.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConfig;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ReYunUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.response.ResultHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ExtraParamsCallback implements NetUtil.HttpCallback {

	/**
	 * Used by the check helpers, by the config store and by the toast; it is held for as long as
	 * this callback lives.
	 */
	Context mContext;

	public ExtraParamsCallback(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onHttpResult(int resultCode, String result) {
		if (resultCode != 200) {
			LogUtil.d("kaopuapi", "获取sdk额外参数请求失败:" + resultCode);
			return;
		}
		LogUtil.d("kaopuapi", "获取sdk额外参数请求成功");
		try {
			ResultWrapper resultWrapper = new Gson().fromJson(result,
					ResultWrapper.class);
			if (CheckUtil.checkCode(resultWrapper, mContext)) {
				if (ResultHelper.checkResult(resultWrapper, mContext)) {
					if (resultWrapper.getCode() == 1) {
						CLog.d("superParam", "参数列表:" + resultWrapper.getData());
						// Both AntiAddictCallback statics are cleared on every code-1 response,
						// before decoding, so they stay cleared even if parsing fails later.
						AntiAddictCallback.loginNotice = "";
						AntiAddictCallback.payNotice = "";

						// When data is null, "{}" yields an empty object, so an empty map is
						// stored and both flags stay false.
						String data = "{}";
						if (resultWrapper.getData() != null) {
							data = resultWrapper.getData().toString();
							data = DesUtil.decode(data);
						}
						JSONObject jsonObject = new JSONObject(data);
						HashMap<String, String> map = new HashMap<String, String>();
						Iterator<String> keys=jsonObject.keys();
						while (keys.hasNext()){
							String key=keys.next();
							// optString with a "" default stores every value as a string, so a
							// nested object or array is stored as its JSON text.
							map.put(key,jsonObject.optString(key,""));
						}

						KPSuperConfig.getKPSuperConfig().setConfigMap(mContext,map);

						boolean isOpenReyun = false;
						// The flag is true only when the key is present and its value reads
						// exactly "1"; a missing key or any other value leaves it false.
						if (jsonObject.has("1002008")) {
							String parStr = jsonObject.getString("1002008");
							if ("1".equals(parStr)) {
								// 需要热云数据
								isOpenReyun = true;
							}
						}
						ReYunUtil.setNeedReYun(isOpenReyun);
						// Any reflective exception is caught and only logged, so the rest of the
						// handler still runs.
						if (ReYunUtil.kpReYunExist()) {
							try {
								Class<?> clazz = Class
										.forName("com.zalrezo.pay.util.ReYunUtil");
								Method method = clazz
										.getMethod("setNeedReYun", boolean.class);
								method.invoke(null, isOpenReyun);
							} catch (Exception e) {
								LogUtil.e("reyun", "无需热云数据");
							}
						}

						boolean isOpenSuperReyun = false;
						if (jsonObject.has("1002007")) {
							String parStr = jsonObject.getString("1002007");
							if ("1".equals(parStr)) {
								isOpenSuperReyun = true;
							}
						}

						// The toast is posted through a Handler on the main looper, so it shows on
						// the UI thread whatever thread delivered this result.
						if (isOpenSuperReyun || ReYunUtil.superReYunExist()) {

						} else {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											ToastUtil
													.showToast(
															"sdk file error",
															mContext);
										}
									});
						}
						CLog.d("superParam", "参数列表:" + data);
					}
				} else {
					LogUtil.d("kaopuapi", "获取sdk额外参数验签失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
