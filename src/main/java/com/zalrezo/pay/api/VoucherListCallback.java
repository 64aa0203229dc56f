/*
 * Abstract callback for the voucher list. Each HTTP result must first pass the base class's
 * checkNewest gate. After that, a 200 body goes raw to onGetSuccess, and any other status reaches
 * onGetFail through onfailure. Subclasses supply both hooks.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.beltato.log.LogUtil;

public abstract class VoucherListCallback extends BaseHttpCallback {
	public static final String TAG = "voucherlist";
	protected Context mContext = null;

	public VoucherListCallback(Context context) {
		super(TAG);
		mContext = context;
	}

	/**
	 * 
	 * @param tag
	 *            用户区分不同的单例
	 */
	public VoucherListCallback(Context context, String tag) {
		super(TAG, tag);
		mContext = context;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {

		// Results that fail checkNewest are dropped before either hook runs, so neither
		// onGetSuccess nor onGetFail fires for them.
		if (checkNewest() == false) {
			LogUtil.d(TAG, "不满足单例验证, 抛弃回调:" + nowTag);
			return;
		} else {
			LogUtil.d(TAG, "满足单例验证, tag:" + classTag + nowTag);
		}

		if (respCode != 200) {
			LogUtil.d(TAG, respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);
		} else {
			try {
				LogUtil.d(TAG, "请求成功接口返回:" + respContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			onGetSuccess(respContent);
		}

	}

	public void onfailure(Object paramObj) {
		onGetFail();
	}

	/**
	 * 获取数据成功
	 */
	public abstract void onGetSuccess(String jsonData);

	/**
	 * 获取数据失败
	 */
	public abstract void onGetFail();

}
