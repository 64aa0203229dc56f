/*
 * Requests a gift code for a gift id and captcha while a progress dialog is showing. The code, or
 * a failure, goes to the GetCodeCallBack registered when the reply arrives.
 */
package com.zalrezo.pay.manager;

import android.content.Context;

import com.zalrezo.pay.callback.GetCodeCallBack;

/**
 * 礼包领取：提交图形验证码领取礼包，礼包码经 GetCodeCallBack 返回（第二个参数 false 表示是礼包码）
 */
public class GiftManager {

	static final String KEY_GET_GIFT = "167";

	private static GiftManager instance;

	private GiftManager() {
	}

	public static synchronized GiftManager getInstance() {
		if (instance == null) {
			instance = new GiftManager();
		}
		return instance;
	}

	public void getGiftByCheckCode(Context context, String giftId, String checkCode) {
		DialogManager.getInstance().showProgressDialog("", context);
		LoginManager.Reply<String> reply = new LoginManager.Reply<String>(context, String.class) {
			@Override
			void onOk(String giftNo, String msg) {
				DialogManager.getInstance().closeProgressDialog();
				GetCodeCallBack callBack = CallbackRegistry.getInstance().getGetCodeCallBack();
				if (callBack != null) {
					callBack.onRequestSuccess(giftNo, false);
				}
			}

			@Override
			void onFail(String msg) {
				// The default toast shows first. The progress dialog is closed here only when no
				// callback is registered; otherwise it stays open while the callback is told of
				// the failure.
				super.onFail(msg);
				GetCodeCallBack callBack = CallbackRegistry.getInstance().getGetCodeCallBack();
				if (callBack != null) {
					callBack.onRequestFailure();
				} else {
					DialogManager.getInstance().closeProgressDialog();
				}
			}
		};
		LoginManager.send(context, KEY_GET_GIFT, LoginManager.userParams("GiftId", giftId, "Code", checkCode), reply);
	}
}
