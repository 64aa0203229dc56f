/*
 * Stand-in for Tencent YSDK's share module (the SDK can't be had here): keeps the callback the
 * game registers. Nothing in this project starts a share, so nothing else is offered.
 */
package com.tencent.ysdk.module.share;

public class ShareApi {
	private static final ShareApi INSTANCE = new ShareApi();
	private ShareCallBack callBack;

	public static ShareApi getInstance() {
		return INSTANCE;
	}

	public void regShareCallBack(ShareCallBack callBack) {
		this.callBack = callBack;
	}
}
