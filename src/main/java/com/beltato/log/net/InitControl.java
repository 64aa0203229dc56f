/*
 * Reads the log config from the server on a worker thread: the switches (keyed by LogConfigFile's
 * CONFIG_ numbers), the upload URL, the IMEIs whose logs are wanted and the server time. They are
 * saved in LogConfigFile and copied into LogConstants, then any wanted crash and day logs are
 * uploaded.
 */
package com.beltato.log.net;

import android.content.Context;

import com.beltato.log.LogConfigFile;
import com.beltato.log.LogUtil;
import com.beltato.log.csl.LogConstants;

import org.json.JSONObject;

public class InitControl {

	private static final String[] SWITCH_KEYS = { LogConfigFile.CONFIG_ANDROID, LogConfigFile.CONFIG_TASK_ANDROID,
			LogConfigFile.CONFIG_FILE, LogConfigFile.CONFIG_TASK_FILE, LogConfigFile.CONFIG_ENCRYPT_FILE,
			LogConfigFile.CONFIG_ENCRYPT_NET, LogConfigFile.CONFIG_NEED_UPLOAD, LogConfigFile.CONFIG_NEED_CARSHLOG };

	public static void initLog(Context context) {
		final Context applicationContext = context.getApplicationContext() == null ? context : context
				.getApplicationContext();
		final String params = LogUploadControl.urlParams();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = NetUtil.getNetUtil().post(LogConstants.URL_CONFIG, params);
				if (result == null) {
					return;
				}
				try {
					JSONObject config = new JSONObject(result);
					LogConfigFile configFile = LogConfigFile.getInstance(applicationContext);
					for (String key : SWITCH_KEYS) {
						if (config.has(key)) {
							configFile.saveBooleanKey(key, config.getBoolean(key));
						}
					}
					if (config.has("url")) {
						configFile.setLogUploadUrl(config.getString("url"));
					}
					if (config.has("imeis")) {
						configFile.setNeedImeis(config.getString("imeis"));
					}
					if (config.has("time")) {
						configFile.setSendOffsetTime(config.getLong("time") - System.currentTimeMillis());
					}
				} catch (Exception e) {
					LogUtil.e("InitControl", "日志配置错误:" + result);
					return;
				}
				LogUtil.initForLocal(applicationContext);
				LogUploadControl.uploadCrashLog();
				LogUploadControl.uploadLog();
			}
		}).start();
	}
}
