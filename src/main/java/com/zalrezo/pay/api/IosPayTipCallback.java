/*
 * Fetches QR-code tip data and opens IosTipDialog on the main thread. A 200 body is parsed into a
 * ResultWrapper and must pass checkCode, checkSign, a code 1 check and a non-null data check
 * before being DesUtil-decoded into JSON. Any failed check, exception or non-200 status ends with
 * no dialog and no other signal.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrezo.pay.dialog2.IosTipDialog;
import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import org.json.JSONObject;

/**
 * 获取ios二维码数据
 * 
 * 
 */
public class IosPayTipCallback implements NetUtil.HttpCallback {

	private Context mContext = null;
	/**
	 * Picks which points text the dialog shows: paypoints when true, loginpoints when false.
	 */
	public boolean usePayPoints = false;

	public IosPayTipCallback(Context context, boolean usePayPoints) {
		mContext = context;
		this.usePayPoints = usePayPoints;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {

		if (respCode != 200) {

			LogUtil.d("iospaytip", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("iospaytip", "请求成功接口返回:" + respContent);
			try {

				ResultWrapper resultWrapper = new Gson().fromJson(respContent,
						ResultWrapper.class);

				if (!CheckUtil.checkCode(resultWrapper, mContext)) {
					return;
				}

				if (!HttpToolkit.checkSign(resultWrapper, mContext)) {
					return;
				}

				if (resultWrapper.getCode() != 1) {
					return;
				}

				if (resultWrapper.getData() == null) {
					return;
				}

				// A data value that is not a String throws ClassCastException here, and the catch
				// absorbs it.
				String endcodeData = (String) resultWrapper.getData();

				String clearText = DesUtil.decode(endcodeData);

				JSONObject jsonObject = new JSONObject(clearText);

				// optString gives empty text rather than throwing for a missing key, so the dialog
				// still opens even without sdkqrcode or points values.
				final String qrCode = jsonObject.optString("sdkqrcode");

				final String loginPoints = jsonObject.optString("loginpoints");
				final String payPoints = jsonObject.optString("paypoints");

			
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {

						IosTipDialog.showIosTip(mContext, qrCode,
								usePayPoints ? payPoints : loginPoints);

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void onfailure(Object paramObj) {

	}

}
