/*
 * Reports whether the anti-addiction binding gift should show. onSuccess validates a
 * ResultWrapper, decodes its data into a BindAntiSwitchInfo with Gson and passes it to
 * onAntiSwitchInfo. Every failure delivers null, except a checkCode rejection, which returns
 * without calling the hook.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.BindAntiSwitchInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.google.gson.Gson;
import com.beltato.supersdk.utils.DesUtil;

/**
 * 绑定防沉迷引导通知
 * 
 */
public abstract class BindAntiSwitchCallback extends BaseResultCallback {

	private Context mContext = null;

	public BindAntiSwitchCallback(Context context) {
		super(context, "bindantigift");
		mContext = context;
	}


	@Override
	public void onSuccess(ResultWrapper resultWrapper) {

		try {

			if (!CheckUtil.checkCode(resultWrapper, mContext)) {

				return;

			}

			if (!HttpToolkit.checkSign(resultWrapper, mContext)) {

				onAntiSwitchInfo((BindAntiSwitchInfo) null);

				return;

			}

			if (resultWrapper.getCode() != 1) {

				onAntiSwitchInfo((BindAntiSwitchInfo) null);

				return;
			}

			String data = DesUtil.decode("" + resultWrapper.getData());

			BindAntiSwitchInfo switchInfo = new Gson().fromJson(data, BindAntiSwitchInfo.class);
			// 1、未开启防沉迷
			// 2、已经开启防沉迷并且设置用户已经身份证过
			// 以上2种情况不显示
			if (UserUtil.getLoginResult().getAntiaddiction() != 1
					|| !TextUtils.isEmpty(UserUtil.getLoginResult().getIdcard())) {
				// Only the gift flag is cleared, not the whole object, when anti-addiction is off
				// (any value other than 1) or an ID card is already stored. Callers therefore
				// still receive the other fields.
				switchInfo.setBindAntiGift(0);
			}
			onAntiSwitchInfo(switchInfo);

		} catch (Exception e) {
			e.printStackTrace();
			onAntiSwitchInfo((BindAntiSwitchInfo) null);
		}


	}

	@Override
	public void onfailure(Object paramObj) {
		onAntiSwitchInfo((BindAntiSwitchInfo) null);
	}

	/**
	 * 获取数据成功
	 */
	public abstract void onAntiSwitchInfo(BindAntiSwitchInfo switchInfo);

}
