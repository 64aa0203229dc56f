/*
 * Stand-in for the native signing library (libsdkcjencrypt can't be had here), replaced by this
 * small Java version.
 *
 * Scheme (crypt type 6, the only type the SDK uses): the signature is the lower-case hex MD5 of
 * the UTF-8 text source + KEYS[index], KEYS being the four per-index keys below (the SDK's oauth
 * key table). An index outside 0..3 or another crypt type gives no signature (null).
 * The SDK signs a user with it (source = appid + channelkey + "android" + imei + openid + r + tag
 * + tagid + token) and checks a server answer with it (source = code + tag + imei, index = r).
 */
package com.zalrezo.cjsdkencrypt;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SDKEncryptJni {

	private static final String[] KEYS = { "OAUTH_KEY_PLACEHOLDER_1", "OAUTH_KEY_PLACEHOLDER_2",
			"OAUTH_KEY_PLACEHOLDER_3", "OAUTH_KEY_PLACEHOLDER_4" };

	private static SDKEncryptJni instance;

	public static synchronized SDKEncryptJni getInstance() {
		if (instance == null) {
			instance = new SDKEncryptJni();
		}
		return instance;
	}

	public String Encrypt(SDKCJEncrypt encrypt, Context context) {
		int index = encrypt.getIndex();
		if (encrypt.getCryptType() != 6 || index < 0 || index >= KEYS.length || encrypt.getSource() == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((encrypt.getSource() + KEYS[index]).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
