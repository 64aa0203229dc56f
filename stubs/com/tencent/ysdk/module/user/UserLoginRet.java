/*
 * Stand-in for Tencent YSDK's login result (the SDK can't be had here): filled by
 * YSDKApi.getLoginRecord and passed to UserListener.OnLoginNotify. ret 0 with flag 0 is a valid
 * login; the tokens are read through their getters.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int ret = 1;
	public int flag = 3100;
	public int platform = 0;
	public String msg = "";
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	String accessToken = "";
	String payToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	/** Copies every field of the other result into this one. */
	public void copyFrom(UserLoginRet other) {
		ret = other.ret;
		flag = other.flag;
		platform = other.platform;
		msg = other.msg;
		open_id = other.open_id;
		pf = other.pf;
		pf_key = other.pf_key;
		accessToken = other.accessToken;
		payToken = other.payToken;
	}

	/** Builds a login record; tokens are set here because callers only read them. */
	public static UserLoginRet of(int ret, int flag, int platform, String msg, String openId, String accessToken,
			String payToken, String pf, String pfKey) {
		UserLoginRet r = new UserLoginRet();
		r.ret = ret;
		r.flag = flag;
		r.platform = platform;
		r.msg = msg;
		r.open_id = openId;
		r.accessToken = accessToken;
		r.payToken = payToken;
		r.pf = pf;
		r.pf_key = pfKey;
		return r;
	}

	/** Tokens are left out so that logging a result never writes them. */
	@Override
	public String toString() {
		return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", msg=" + msg
				+ ", open_id=" + open_id + ", pf=" + pf + "}";
	}
}
