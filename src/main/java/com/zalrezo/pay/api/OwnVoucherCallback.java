/*
 * Handles the owned-voucher response. After the checkNewest guard, a 200 body is decoded into a
 * VouchersResult array and its signature is checked against the context. If the result is not
 * empty, it is shown in a voucher tips dialog. The progress dialog is closed on the success path
 * and also through onfailure.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.VouchersResult;
import com.beltato.log.LogUtil;

import java.util.Arrays;
import java.util.List;

public class OwnVoucherCallback extends BaseHttpCallback {

	private Context mContext = null;

	public OwnVoucherCallback(Context context) {
		super("ownvoucher");
		mContext = context;
	}

	@Override
	public void onHttpResult(int statusCode, String response) {
	    // When checkNewest returns false, the response is logged with nowTag and dropped before
	    // any dialog is touched.
	    if(!checkNewest()) {LogUtil.d("ownvoucher", "不满足单例验证, 抛弃回调:"+nowTag); return;}
		if (statusCode != 200) {
			LogUtil.d("ownvoucher", statusCode + "请求失败接口返回:"
					+ response);
			onfailure(response);
		} else {
			LogUtil.d("ownvoucher", "请求成功接口返回:" + response);
			DialogManager.getInstance().closeProgressDialog();
			try {
				ResultWrapper resultWrapper = HttpToolkit
						.dataSwitchAndDecodeData(response,
								VouchersResult[].class);

				if (HttpToolkit.checkSign(resultWrapper, mContext)) {
					if (resultWrapper.getData() != null) {
						List vouchersResultList = Arrays
								.asList((Object[]) resultWrapper
										.getData());

						// An empty array opens no dialog, even though the progress dialog has
						// already been closed.
						if (vouchersResultList.size() > 0)
							DialogManager.getInstance().showVouchersTipsDialog(
									mContext, vouchersResultList);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onfailure(Object errorMsg) {
		DialogManager.getInstance().closeProgressDialog();
	}

}
