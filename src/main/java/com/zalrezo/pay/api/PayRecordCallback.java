/*
 * Maps a payment-record response onto the two abstract hooks that a subclass implements. A 200
 * body that passes CheckUtil.checkCode and HttpToolkit.checkSign and has code 1 reaches
 * onRecordSuccess with the decoded data. A non-200 status, a failed check, any other code or an
 * exception while decoding leads to onRecordFailed instead. The non-200 and exception paths also
 * show a localized toast loaded through ReflectResource.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.PayRecardResultWrapper;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public abstract class PayRecordCallback implements NetUtil.HttpCallback {

	private Context mContext = null;

	public PayRecordCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onHttpResult(int status, String response) {
		if (status != 200) {
			LogUtil.d("paylog", status + "请求失败接口返回:" + response);
			onfailure(response);
		} else {
			LogUtil.d("paylog", "请求成功接口返回:" + response);
			try {
				ResultWrapper resultWrapper = HttpToolkit
						.dataSwitchAndDecodeData(response,
								PayRecardResultWrapper.class);

				if (CheckUtil.checkCode(resultWrapper, mContext)) {
					if (HttpToolkit.checkSign(resultWrapper, mContext)) {
						if (resultWrapper.getCode().intValue() == 1) {
							// The data is cast to PayRecardResultWrapper, the type passed to
							// dataSwitchAndDecodeData above.
							onRecordSuccess((PayRecardResultWrapper)resultWrapper.getData());
						} else {
							onRecordFailed();
						}
					} else {
						onRecordFailed();
					}
				} else {
					onRecordFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onRecordFailed();
				
				ToastUtil.showToast(ReflectResource.getInstance(mContext)
						.getString("beltato_msg_get_recharge_record"), mContext);
			}
		}
	}

	public void onfailure(Object errorMsg) {
		// The raw error body is appended to the localized response-error text.
		ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_response_data_err")
				+ errorMsg, mContext);
		onRecordFailed();
	}

	public abstract void onRecordSuccess(PayRecardResultWrapper recardResultWrapper);

	public abstract void onRecordFailed();
}
