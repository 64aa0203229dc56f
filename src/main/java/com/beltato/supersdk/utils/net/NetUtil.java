/*
 * doRequest runs send on a shared cached thread pool, so requests run in parallel, then posts the
 * result through a main-looper Handler. send either builds a GET URL with doGetUrl or writes the
 * form-encoded query as a POST body, and read turns the response into UTF-8 text.
 */
package com.beltato.supersdk.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request on a worker thread and hands the status and body to the callback on the main
 * thread; a request that fails before an answer reports status -1.
 */
public class NetUtil {

	public interface HttpCallback {
		void onHttpResult(int respCode, String respContent);
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final int TIMEOUT = 15000;

	public static void doRequest(final HttpRequestModel model, final HttpCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// These defaults reach the callback whenever send throws, including on timeouts
				// and unparseable URLs.
				int code = -1;
				String body = "";
				try {
					String[] result = send(model);
					code = Integer.parseInt(result[0]);
					body = result[1];
				} catch (Exception e) {
					LogUtil.e("NetUtil", "request failed: " + e);
				}
				final int respCode = code;
				final String respContent = body;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onHttpResult(respCode, respContent);
					}
				});
			}
		});
	}

	private static String[] send(HttpRequestModel model) throws Exception {
		boolean get = model.getRequestType() == HttpRequestModel.HttpType.HTTP_GET;
		URL url = new URL(get ? model.doGetUrl() : model.getUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (!get) {
				// The method and doOutput must be set before getOutputStream opens the request
				// body.
				byte[] form = model.getQuery().getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			int code = conn.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, because
			// getInputStream throws for them.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new String[] { String.valueOf(code), read(in) };
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		// getErrorStream returns null when there is no error body, which yields an empty string.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
