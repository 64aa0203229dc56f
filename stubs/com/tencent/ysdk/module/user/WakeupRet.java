/*
 * Stand-in for Tencent YSDK's wake-up result (the SDK can't be had here): what
 * UserListener.OnWakeupNotify receives when a platform app starts the game with an account.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
	public int platform;
	public int flag;

	@Override
	public String toString() {
		return "WakeupRet{platform=" + platform + ", flag=" + flag + "}";
	}
}
