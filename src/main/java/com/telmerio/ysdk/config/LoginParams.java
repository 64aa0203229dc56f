package com.telmerio.ysdk.config;

import android.content.Context;

import com.beltato.supersdk.utils.SharedSetting;
import com.telmerio.ysdk.YSDKSDK;

/**
 * The channel's login flags, kept between runs in the "YSDK_LoginParams" table (YSDKSDK.SettingFile).
 * tokenState: false after the pay server said the YSDK token is no longer good, so the next default
 * login asks for the login way instead of taking the recorded login. autoLogin: true after a login
 * succeeded, until logout or a refused auto-login.
 */
public class LoginParams extends SharedSetting {

	private LoginParams(Context context) {
		super(context, YSDKSDK.SettingFile);
	}

	public static LoginParams getLoginParams(Context context) {
		return new LoginParams(context);
	}

	public boolean getTokenState() {
		return loadBooleanKey("tokenState", true);
	}

	public void setTokenState(boolean tokenState) {
		saveBooleanKey("tokenState", tokenState);
	}

	public boolean getAutoLogin() {
		return loadBooleanKey("autoLogin", false);
	}

	public void setAutoLogin(boolean autoLogin) {
		saveBooleanKey("autoLogin", autoLogin);
	}
}
