/*
 * Fetches bind-gift counts and passes a BindGiftSwitchInfo to onBindGiftInfo on success, or null
 * on failure. A 200 body is parsed into a ResultWrapper, checked by checkCode and checkSign, and
 * its DesUtil-decoded data is read as JSON. A checkCode rejection returns without calling the
 * hook.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.BindGiftSwitchInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import org.json.JSONObject;

public abstract class BindGiftCallback implements NetUtil.HttpCallback {

	private Context mContext = null;

	public BindGiftCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {

		if (respCode != 200) {

			LogUtil.d("bindgift", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("bindgift", "请求成功接口返回:" + respContent);
			try {

				ResultWrapper resultWrapper = new Gson().fromJson(respContent,
						ResultWrapper.class);

				if (!CheckUtil.checkCode(resultWrapper, mContext)) {

					return;

				}

				if (!HttpToolkit.checkSign(resultWrapper, mContext)) {

					onBindGiftInfo(null);

					return;

				}

				if (resultWrapper.getCode() != 1) {

					onBindGiftInfo(null);

					return;
				}

				String data = DesUtil.decode("" + resultWrapper.getData());

				JSONObject jsonObject = new JSONObject(data);
				BindGiftSwitchInfo switchInfo = new BindGiftSwitchInfo();
				// optInt yields 0 when BindEmailResidual or BindPhoneResidual is absent, so a
				// missing count reads as no gift left.
				switchInfo.setBindEmailGift(jsonObject
						.optInt("BindEmailResidual"));
				switchInfo.setBindTelGift(jsonObject
						.optInt("BindPhoneResidual"));
				switchInfo.setGiftTip(jsonObject.optString("Description"));
				
				// A safe-flow purpose of 4 zeroes the email gift, and 3 zeroes the phone gift. For
				// example, purpose 3 with residuals 2 and 5 delivers email 2 and phone 0.
				if(UserUtil.getSafeFlowInfo().getPurpose() == 4){
					switchInfo.setBindEmailGift(0);
				}
				
				if(UserUtil.getSafeFlowInfo().getPurpose() == 3){
					switchInfo.setBindTelGift(0);
				}
				
				
				onBindGiftInfo(switchInfo);

				// Returning here keeps the success path away from the null delivery below, which
				// only exceptions fall through to.
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}

			onBindGiftInfo(null);
		}
	}

	public void onfailure(Object paramObj) {
		onBindGiftInfo(null);
	}

	/**
	 * 获取数据成功
	 */
	public abstract void onBindGiftInfo(BindGiftSwitchInfo switchInfo);

}
