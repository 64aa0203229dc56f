/*
 * Uploads log files on a worker thread to LogConstants.URL_UPLOAD, each as the body of one POST
 * whose URL carries the IMEI, the kind ("log" or "crash") and the custom params (URL-encoded as one
 * value, custom). The day's log goes when SWITCH_NEEDSENDLOG is on and this device's IMEI is among
 * LOG_IMEI_NEED; crash logs go when SWITCH_NEEDCRASHLOG is on and are deleted once the server takes
 * them. With SWITCH_ENCRYPT_NET and a CodecCallback the body is sent encoded.
 */
package com.beltato.log.net;

import android.net.Uri;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.log.csl.LogConstants;
import com.beltato.log.file.FileLogAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LogUploadControl {

	/**
	 * 普通日志上传
	 */
	public static void uploadLog() {
		if (!LogConstants.SWITCH_NEEDSENDLOG || TextUtils.isEmpty(LogConstants.LOG_IMEI_SELF)
				|| !LogConstants.LOG_IMEI_NEED.contains(LogConstants.LOG_IMEI_SELF)) {
			return;
		}
		final File file = FileLogAdapter.getLogFile();
		if (file == null || !file.exists()) {
			return;
		}
		upload(new File[] { file }, "log", false);
	}

	/**
	 * 崩溃日志上传
	 */
	public static void uploadCrashLog() {
		if (!LogConstants.SWITCH_NEEDCRASHLOG) {
			return;
		}
		File[] files = FileLogAdapter.getCrashDir().listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		upload(files, "crash", true);
	}

	static String urlParams() {
		return "imei=" + LogConstants.LOG_IMEI_SELF
				+ (TextUtils.isEmpty(LogConstants.PARAM_CUSTOM) ? "" : "&custom=" + Uri.encode(LogConstants.PARAM_CUSTOM));
	}

	private static void upload(final File[] files, final String type, final boolean deleteAfter) {
		if (TextUtils.isEmpty(LogConstants.URL_UPLOAD)) {
			return;
		}
		final String url = LogConstants.URL_UPLOAD + (LogConstants.URL_UPLOAD.contains("?") ? "&" : "?")
				+ urlParams() + "&type=" + type;
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (File file : files) {
					String content;
					try {
						content = read(file);
					} catch (IOException e) {
						continue;
					}
					if (LogConstants.SWITCH_ENCRYPT_NET && LogUtil.codecCallback != null) {
						content = LogUtil.codecCallback.encode(content);
					}
					if (NetUtil.getNetUtil().post(url, content) != null && deleteAfter) {
						file.delete();
					}
				}
			}
		}).start();
	}

	private static String read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
