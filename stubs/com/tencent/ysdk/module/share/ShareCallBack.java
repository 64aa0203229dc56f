/*
 * Stand-in for Tencent YSDK's share callback (the SDK can't be had here): told how each share
 * ended.
 */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack {
	void onSuccess(ShareRet ret);

	void onError(ShareRet ret);

	void onCancel(ShareRet ret);
}
