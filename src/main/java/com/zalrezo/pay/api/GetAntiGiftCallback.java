/*
 * Claims the anti-addiction gift. On code 1 with data present, the DesUtil-decoded data is parsed
 * with Gson into a GiftInfo and shown in a GiftBindSuccessDialog one second later on the main
 * thread. Any other code, null data, parse error or network failure is ignored silently.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrezo.pay.dialog.GiftBindSuccessDialog;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.google.gson.Gson;
import com.beltato.supersdk.utils.DesUtil;

/***
 * 获取防沉迷礼包
 * 
 * 
 */
public class GetAntiGiftCallback extends BaseResultCallback{

	private Context mContext = null;

	public GetAntiGiftCallback(Context context) {
		super(context, "getAntiGift");
		mContext = context;
	}

	@Override
	public void onfailure(Object paramObj) {

	}

	@Override
	public void onSuccess(ResultWrapper resultWrapper) {

		try {

			if (resultWrapper.getCode() == 1 && resultWrapper.getData() != null) {
				String jsonData = "" + resultWrapper.getData();

				GiftInfo giftInfo = new Gson().fromJson(
						DesUtil.decode(jsonData), GiftInfo.class);

				final GiftBindSuccessDialog dialog = new GiftBindSuccessDialog(
						mContext);
				// Always uses variant 1 of setBindInfo, the same value BindPhoneGiftCallback
				// passes when bindEmail is false.
				dialog.setBindInfo(1, giftInfo);

				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							@Override
							public void run() {
								dialog.show();
							}
						}, 1000);

			} 

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
