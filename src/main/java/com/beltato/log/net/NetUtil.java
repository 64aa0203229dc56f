/*
 * Sends the log library's requests: through the host app's NetCallback when one is set, otherwise
 * itself, as a plain HTTP POST. Call it off the main thread.
 */
package com.beltato.log.net;

import com.beltato.log.callback.NetCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

	/**
	 * Used as both the connect and the read timeout, in milliseconds, so each phase may wait up to
	 * 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	private static NetUtil netUtil = null;

	private NetCallback netCallback = null;

	/**
	 * Synchronized so that concurrent first calls still share a single instance.
	 */
	public static synchronized NetUtil getNetUtil() {
		if (netUtil == null) {
			netUtil = new NetUtil();
		}
		return netUtil;
	}

	public void setNetCallBack(NetCallback netCallback) {
		this.netCallback = netCallback;
	}

	/**
	 * @return 服务器返回内容, 失败返回null
	 */
	public String post(String url, String content) {
		// A host callback replaces the built-in request entirely, and its return value, including
		// null for failure, is passed on unchanged.
		if (netCallback != null) {
			return netCallback.post(url, content);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, counts as failure and yields null, the
			// same as a thrown exception.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				answer.write(buffer, 0, read);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on every path after the connection opens, including the early
			// null return, so the connection is released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
