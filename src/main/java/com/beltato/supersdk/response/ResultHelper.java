/*
 * Verifies and unpacks server responses held in ResultWrapper. parseResult first reads the JSON
 * with its data as a string. When a target class is given, it passes that string through
 * DesUtil.decode and parses the decoded text as that class. Both verifySign overloads rebuild a
 * signature from the response code, KPSuperConstants.TAG and KPSuperConstants.IMEI through
 * SDKEncryptJni, using the response's r value as the index, and compare it with the sign field.
 * checkResult and checkResultWithParams return those results unchanged.
 */
package com.beltato.supersdk.response;

import android.content.Context;

import com.zalrezo.cjsdkencrypt.SDKCJEncrypt;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;

public class ResultHelper {
	/**
	 * 验证签名信息是否相 true:相同 false:不相同
	 */

	public static boolean verifySign(ResultWrapper wrapper, Context context) {

		// 服务端签名
		int r = wrapper.getR();
		int code = wrapper.getCode();// 判断请求status
		String serviceSign = wrapper.getSign();

		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		// The source concatenates the integer code with TAG and IMEI; for example, code 200 with
		// TAG "a" and IMEI "b" gives "200ab".
		encrypt.setSource(code + KPSuperConstants.TAG + KPSuperConstants.IMEI);
		encrypt.setCryptType(6);
		encrypt.setIndex(r);
		String sign = SDKEncryptJni.getInstance().Encrypt(encrypt,
				null);
		// A null server sign always fails, and only an exact string match passes.
		if (serviceSign != null && serviceSign.equals(sign)) {
			return true;
		} else {
			// On a mismatch, both signatures and their inputs are logged after DesUtil.encode; if
			// encoding throws, that is logged too and false is still returned.
			String localSign = "服务端签名：" + serviceSign + "   " + "客户端签名：" + sign
					+ "   wrapper.getCode():" + wrapper.getCode() + "   TAG:"
					+ KPSuperConstants.TAG + "   IMEI:" + KPSuperConstants.IMEI
					+ "  R:" + wrapper.getR();

			try {
				LogUtil.e("签名验证失败："+ DesUtil.encode(localSign));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("签名验证失败日志输出异常："+e.getMessage());
			}


			return false;
		}

	}

	/**
	 * 验证签名信息是否相 true:相同 false:不相同
	 */

	public static boolean verifySign(ResultWrapper wrapper, Context c, String Keyindex,
			String Encryptindex) {

		// 服务端签名
		int r = wrapper.getR();
		int code = wrapper.getCode();// 判断请求status
		String serviceSign = wrapper.getSign();

		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		encrypt.setSource(code + KPSuperConstants.TAG + KPSuperConstants.IMEI);
		encrypt.setCryptType(6);
		encrypt.setIndex(r);
		String sign = SDKEncryptJni.getInstance().Encrypt(encrypt,
				null);
		// Compares the same way as the two-argument overload: a null sign fails, and only an exact
		// match returns true.
		if (serviceSign != null && serviceSign.equals(sign)) {
			return true;
		} else {
			String localSign = "服务端签名：" + serviceSign + "   " + "客户端签名：" + sign
					+ "   wrapper.getCode():" + wrapper.getCode() + "   TAG:"
					+ KPSuperConstants.TAG + "   IMEI:" + KPSuperConstants.IMEI
					+ "  R:" + wrapper.getR();

			try {
				LogUtil.e("超级SDK签名验证失败:" +DesUtil.encode(localSign));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("超级SDK签名验证日志输出异常:"+e.getMessage());
			}

			return false;
		}

	}

	/**
	 * 解析返回结果，data不为空时解密后按clazz解析
	 *
	 * @param result 返回的json字符串
	 * @param clazz data的类型，为null时不解析data
	 * @return 解析结果，失败时为null
	 */
	@SuppressWarnings("unchecked")
	public static ResultWrapper parseResult(String result, Class<?> clazz) {
		ResultWrapper resultWrapper = null;
		// Null or empty input returns null without parsing.
		if (result == null || result.equals("")) {
			return null;
		}

		try {
			Gson gson = new Gson();
			// Data is read as a String first so it can be decoded; a malformed outer JSON throws
			// here and leaves resultWrapper null.
			resultWrapper = gson.fromJson(result,
					new TypeToken<ResultWrapper<String>>() {
					}.getType());
			// With no target class, or with no data, the wrapper comes back with data left as the
			// raw string or null.
			if (clazz == null || resultWrapper.getData() == null) {
				return resultWrapper;
			}
			String jsonString = DesUtil.decode((String) resultWrapper.getData());
			Object data;
			data = gson.fromJson(jsonString.toString(), clazz);
			resultWrapper.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null if the outer JSON failed to parse; otherwise returns the wrapper, whose
		// data stays the undecoded string when decoding or the typed parse threw.
		return resultWrapper;
	}

	/** The check of an answer's signature: verifySign. */
	public static boolean checkResult(ResultWrapper wrapper, Context context) {
		return verifySign(wrapper, context);
	}

	/** The check of an answer's signature with its key and crypt indexes: verifySign. */
	public static boolean checkResultWithParams(ResultWrapper wrapper, Context context, String keyIndex,
			String encryptIndex) {
		return verifySign(wrapper, context, keyIndex, encryptIndex);
	}
}
