package com.beltato.supersdk.utils;

import android.content.Context;

/** The endpoint table: endpoint key to URL, filled at auth from the server's domains and the net config assets. */
public class NetAddressUriSetting extends SharedSetting {

	private NetAddressUriSetting(Context context) {
		super(context, "kp_net_address");
	}

	public static NetAddressUriSetting getInstance(Context context) {
		return new NetAddressUriSetting(context);
	}
}
