package com.beltato.dkpplugin.ysdk;

/**
 * The game's share callback: told how each YSDK share ended.
 */
public interface YSDKShareCallback {
	void onSuccess(YSDKShareRet ret);

	void onError(YSDKShareRet ret);

	void onCancel(YSDKShareRet ret);
}
