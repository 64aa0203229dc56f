/*
 * Stand-in for the XIGNCODE anti-cheat client (the real library can't be had here). initialize is
 * its licence check: the stand-in accepts no licence key, so it always refuses with
 * E_LICENSE_REFUSED, logging the refusal to the callback, and the game goes on without protection.
 */
package com.wellbia.xigncode;

import android.app.Activity;

public class XigncodeClient {

	/** The refusal code of a licence the client does not accept. */
	public static final int E_LICENSE_REFUSED = 0xE0010002;

	private static XigncodeClient instance;

	public static synchronized XigncodeClient getInstance() {
		if (instance == null) {
			instance = new XigncodeClient();
		}
		return instance;
	}

	public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
		callback.OnLog("license refused: " + license);
		return E_LICENSE_REFUSED;
	}
}
