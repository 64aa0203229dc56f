/*
 * Bridges a reflective proxy to an IShareCallback. Each proxied call is routed by method name to
 * onComplete, onError or onCancel and logged before and after, and any exception it throws is
 * logged and swallowed.
 */
package com.zalrezo.pay.callback;

import com.beltato.log.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ShareInvocationHandler implements InvocationHandler {

	String TAG = "ShareInvocationHandler";
	private IShareCallback iShareCallback;

	public ShareInvocationHandler(IShareCallback iShareCallback) {
		this.iShareCallback = iShareCallback;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			{
		LogUtil.d(TAG, "回调开始：" + method.getName());
		try {
			// Only the method name is checked. Other names do nothing, arguments are ignored, and
			// null is always returned.
			switch (method.getName()) {
				case "onComplete":
					iShareCallback.onComplete();
					break;
				case "onError":
					iShareCallback.onError();
					break;
				case "onCancel":
					iShareCallback.onCancel();
					break;

			}
			LogUtil.d(TAG, "回调结束:" + method.getName());
		} catch (Exception e) {
			LogUtil.s(TAG, "回调过程出现异常:" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
}
