/*
 * Stand-in for Tencent YSDK's floating icon (the SDK can't be had here): there is no icon to
 * show, so loading and hiding it change nothing.
 */
package com.tencent.ysdk.module.icon;

public class IconApi {
	private static final IconApi INSTANCE = new IconApi();

	public static IconApi getInstance() {
		return INSTANCE;
	}

	public void loadIcon() {
	}

	public void hideIcon() {
	}
}
