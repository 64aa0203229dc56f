/*
 * Stand-in for Tencent YSDK's platform enum (the SDK can't be had here): the accounts a player
 * logs in with, by the numbers the channel code compares (1 QQ, 2 WeChat, 0 none).
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None(0), QQ(1), WX(2);

	private final int value;

	ePlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}

	/** The platform of a number; an unknown number is None. */
	public static ePlatform getEnum(int value) {
		for (ePlatform p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return None;
	}
}
