package com.zalrezo.pay.http;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.cjsdkencrypt.SDKCJEncrypt;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay SDK's HTTP: blocking GET and form POST (the answer text; "timeout" when the server took
 * too long, null when there was no answer), the request signature and the answer's checks.
 *
 * A request carries r, sign and data: data is the DES text of a JSON object of every parameter
 * (the common ones of commonParams and the request's own, sorted by name, values as text), r an
 * index into PayConstants.oauthkeys and sign = MD5(data + r + oauthkeys[r]).
 * An answer is a ResultWrapper {code, msg, data, r, sign}: data is DES text of JSON, and sign is
 * the native signature (type 6, key index r) of code + TAG + IMEI.
 */
public class HttpToolkit {

	private static final String TAG = "HttpToolkit";
	private static final int TIMEOUT = 15000;
	private static final Pattern IP_HOST = Pattern.compile("(\\d*\\.){3}\\d*");
	private static HttpToolkit instance;

	public static synchronized HttpToolkit getInstance() {
		if (instance == null) {
			instance = new HttpToolkit();
		}
		return instance;
	}

	public String doGet(String url) {
		return send(url, null);
	}

	public String doPost(String url, List<NameValuePair> params) {
		return send(url, encode(params));
	}

	private String send(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				byte[] body = form.getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "http status " + code);
				return null;
			}
			return read(conn.getInputStream());
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (Exception e) {
			LogUtil.e(TAG, "request failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	/** The parameters URL-encoded as a form body or query. */
	public static String encode(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public static String appendQuery(String url, List<NameValuePair> params) {
		String query = encode(params);
		if (TextUtils.isEmpty(query)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/** The same address on the host's "try" twin; null for an address by IP, which has none. */
	public static String toTryUrl(String url) {
		try {
			String host = new URL(url).getHost();
			if (IP_HOST.matcher(host).matches()) {
				return null;
			}
			return url.replace(host, "try" + host);
		} catch (Exception e) {
			return null;
		}
	}

	/** The parameters every request carries: the game, channel and device, and the user once logged in. */
	public static List<NameValuePair> commonParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("random", UUID.randomUUID().toString()));
		list.add(new BasicNameValuePair("devicetype", PayConstants.NET_DEVICE_TYPE));
		list.add(new BasicNameValuePair("imei", PayConstants.IMEI));
		list.add(new BasicNameValuePair("tag", PayConstants.TAG));
		list.add(new BasicNameValuePair("tagid", PayConstants.TAG_ID));
		list.add(new BasicNameValuePair("appid", PayConstants.APPID));
		list.add(new BasicNameValuePair("channelkey", PayConstants.CHANNEL_KEY));
		list.add(new BasicNameValuePair("gameid", PayConstants.GAME_ID));
		list.add(new BasicNameValuePair("version", PayConstants.APP_VERSION));
		list.add(new BasicNameValuePair("jarver", PayConstants.JAR_VERSION));
		if (UserUtil.getLoginResult() != null) {
			list.add(new BasicNameValuePair("openid", UserUtil.getLoginResult().getOpenid()));
			list.add(new BasicNameValuePair("token", UserUtil.getLoginResult().getAccesstoken()));
		}
		return list;
	}

	/** The request's parameters with the common ones, signed: returns the r, sign and data sent. */
	public static List<NameValuePair> signParams(List<NameValuePair> params) {
		List<NameValuePair> all = commonParams();
		if (params != null) {
			all.addAll(params);
		}
		Collections.sort(all, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		JSONObject json = new JSONObject();
		try {
			for (NameValuePair pair : all) {
				json.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		String data;
		try {
			data = DesUtil.encode(json.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		int r = new Random().nextInt(PayConstants.oauthkeys.length);
		List<NameValuePair> signed = new ArrayList<NameValuePair>();
		signed.add(new BasicNameValuePair("r", String.valueOf(r)));
		signed.add(new BasicNameValuePair("sign", MD5Util.MD5(data + r + PayConstants.oauthkeys[r])));
		signed.add(new BasicNameValuePair("data", data));
		return signed;
	}

	/** Signs the model's signParams into its noSignParams, which are what NetUtil sends. */
	public static HttpRequestModel sign(HttpRequestModel model) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> e : model.getSignParams().entrySet()) {
			params.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue())));
		}
		for (NameValuePair pair : signParams(params)) {
			model.getNoSignParams().put(pair.getName(), pair.getValue());
		}
		return model;
	}

	/** Whether the answer's sign is the server's: the native signature of code + TAG + IMEI with key r. */
	public static boolean checkSign(ResultWrapper wrapper, Context context) {
		if (wrapper == null || wrapper.getCode() == null || wrapper.getR() == null
				|| wrapper.getSign() == null) {
			LogUtil.e(TAG, "签名验证失败: 无签名");
			return false;
		}
		SDKCJEncrypt encrypt = new SDKCJEncrypt();
		encrypt.setSource(wrapper.getCode() + PayConstants.TAG + PayConstants.IMEI);
		encrypt.setCryptType(6);
		encrypt.setIndex(wrapper.getR());
		String sign = SDKEncryptJni.getInstance().Encrypt(encrypt, null);
		if (wrapper.getSign().equals(sign)) {
			return true;
		}
		LogUtil.e(TAG, "签名验证失败: code " + wrapper.getCode());
		return false;
	}

	/**
	 * Parses an answer and decodes its data (DES text of JSON) into clazz (an array class gives an
	 * array). Data that is absent or cannot be decoded is left null; an answer that is not a
	 * ResultWrapper gives null.
	 */
	@SuppressWarnings("unchecked")
	public static ResultWrapper dataSwitchAndDecodeData(String response, Class<?> clazz) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		Gson gson = new Gson();
		ResultWrapper wrapper;
		try {
			wrapper = gson.fromJson(response, new TypeToken<ResultWrapper<String>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.e(TAG, "answer not parsed: " + e);
			return null;
		}
		if (wrapper == null) {
			return null;
		}
		String data = (String) wrapper.getData();
		wrapper.setData(null);
		if (!TextUtils.isEmpty(data)) {
			try {
				wrapper.setData(gson.fromJson(DesUtil.decode(data), clazz));
			} catch (Exception e) {
				LogUtil.e(TAG, "data not decoded: " + e);
			}
		}
		return wrapper;
	}
}
