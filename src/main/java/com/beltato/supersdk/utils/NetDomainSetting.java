package com.beltato.supersdk.utils;

import android.content.Context;

/** The server's domains by index, as the auth answer gives them. */
public class NetDomainSetting extends SharedSetting {

	private NetDomainSetting(Context context) {
		super(context, "kp_net_domain");
	}

	public static NetDomainSetting getInstance(Context context) {
		return new NetDomainSetting(context);
	}
}
