/*
 * Stand-in for Tencent YSDK's recharge listener (the SDK can't be had here): told once, on the
 * main thread, how a YSDKApi.recharge ended.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
