/*
 * Handles the result of claiming a bind gift. A valid response becomes a GiftBindSuccessDialog,
 * shown one second later on the main thread. Any rejection, empty data, exception or non-200
 * status shows the same beltato_bingding_email_success toast instead.
 * HttpToolkit.dataSwitchAndDecodeData produces the ResultWrapper whose data is cast to GiftInfo,
 * after checkCode and checkSign gate it.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrezo.pay.dialog.GiftBindSuccessDialog;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class BindPhoneGiftCallback implements NetUtil.HttpCallback {

	private Context mContext = null;
	/**
	 * Chooses the dialog variant: true passes 0 to setBindInfo, and false passes 1.
	 */
	private boolean bindEmail = false;

	public BindPhoneGiftCallback(Context context, boolean bindEmail) {
		mContext = context;
		this.bindEmail = bindEmail;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {

		if (respCode != 200) {

			LogUtil.d("bindphonegift", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("bindphonegift", "请求成功接口返回:" + respContent);
			try {

				ResultWrapper resultWrapper = HttpToolkit
						.dataSwitchAndDecodeData(respContent, GiftInfo.class);

				// A checkCode rejection here still shows the toast, unlike BindGiftCallback, which
				// returns silently.
				if (!CheckUtil.checkCode(resultWrapper, mContext)) {

					ToastUtil.showToast(
							ReflectResource
									.getInstance(mContext)
									.getString(
											"beltato_bingding_email_success"),
							mContext);

					return;

				}

				if (!HttpToolkit.checkSign(resultWrapper, mContext)) {

					ToastUtil.showToast(
							ReflectResource
									.getInstance(mContext)
									.getString(
											"beltato_bingding_email_success"),
							mContext);

					return;
				}

				if (resultWrapper.getCode() != 1) {

					ToastUtil.showToast(
							ReflectResource
									.getInstance(mContext)
									.getString(
											"beltato_bingding_email_success"),
							mContext);

					return;
				}

				if (resultWrapper.getData() == null) {

					ToastUtil.showToast(
							ReflectResource
									.getInstance(mContext)
									.getString(
											"beltato_bingding_email_success"),
							mContext);

					return;
				}

				// The dialog is built on the callback's thread but shown through a main-looper
				// Handler after a 1000 ms delay.
				GiftBindSuccessDialog dialog = new GiftBindSuccessDialog(mContext);
				dialog.setBindInfo(bindEmail ? 0 : 1,
						(GiftInfo) resultWrapper.getData());
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.show();
					}
				}, 1000);
				// Returning skips the fallback toast below, which runs only after an exception.
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}

			ToastUtil.showToast(
					ReflectResource
							.getInstance(mContext)
							.getString(
									"beltato_bingding_email_success"),
					mContext);

		}
	}

	/**
	 * Logs under a separate getBindGift tag, then shows the same toast the other failure paths
	 * use.
	 */
	public void onfailure(Object paramObj) {
		LogUtil.d("getBindGift","请求失败:" +paramObj);
		ToastUtil.showToast(
				ReflectResource
						.getInstance(mContext)
						.getString(
								"beltato_bingding_email_success"),
				mContext);
	}

}
