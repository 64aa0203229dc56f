/*
 * Stand-in for Tencent YSDK's account listener (the SDK can't be had here): YSDKApi calls it on
 * the main thread with login, wake-up and profile results.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(UserRelationRet relationRet);
}
