package com.beltato.supersdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The DES scheme of the SDK's wire data and config assets: DES/CBC/PKCS5Padding over UTF-8,
 * carried as Base64 text.
 */
public class DesUtil {

	private static final byte[] KEY = "kPsUpEr8".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "sDkDaTa1".getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
				new IvParameterSpec(IV));
		return cipher;
	}

	public static String encode(String plain) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decode(String encoded) throws Exception {
		byte[] in = Base64.decode(encoded.trim(), Base64.DEFAULT);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
	}
}
