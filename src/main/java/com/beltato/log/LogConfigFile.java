/*
 * Stores logging switches and upload settings in one private SharedPreferences file, shared across
 * the process through a lazily created singleton. LogUtil.initForLocal copies these values into
 * LogConstants, so a save here takes effect there only on the next read. Every write commits at
 * once through a single editor that is held for the object's lifetime.
 */
package com.beltato.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LogConfigFile {
	protected SharedPreferences mSettings;
	protected SharedPreferences.Editor mEditor;
	private static volatile LogConfigFile mInstance = null;

	/** 打印开关 */
	public static final String CONFIG_ANDROID = "1";
	/** 打印开关 */
	public static final String CONFIG_TASK_ANDROID = "2";
	/** 文件开关 */
	public static final String CONFIG_FILE = "3";
	/** 文件开关 */
	public static final String CONFIG_TASK_FILE = "4";
	/** 文件加密开关 */
	public static final String CONFIG_ENCRYPT_FILE = "5";
	/** 网络加密开关 */
	public static final String CONFIG_ENCRYPT_NET = "6";
	/** 是否需要上传log */
	public static final String CONFIG_NEED_UPLOAD = "7";
	/** 是否需要上传崩溃日志 */
	public static final String CONFIG_NEED_CARSHLOG = "8";

	private LogConfigFile(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}

	public static LogConfigFile getInstance(Context context) {
		if (mInstance == null) {
			synchronized (LogConfigFile.class) {
				if (mInstance == null) {
					// The application context is kept in preference to the caller's, so the
					// singleton does not hold on to an Activity; the first caller's context wins
					// and later contexts are ignored.
					mInstance = new LogConfigFile(context.getApplicationContext() == null ? context :
						context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	private static final String SettingFile = "beltato_log_config";

	/**
	 * 这个key是不是已经存在
	 * 
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		return mSettings.contains(key);

	}

	public String loadKey(String key) {
		if (TextUtils.isEmpty(mSettings.getString(key, ""))) {

		}
		// A key that was never saved comes back as an empty string.
		return mSettings.getString(key, "");
	}

	public void saveKey(String key, String value) {
		mEditor.putString(key, value);
		// commit writes to disk synchronously on the calling thread before returning, as do the
		// other setters.
		mEditor.commit();
	}

	public void removeKey(String key) {
		mEditor.remove(key);
		mEditor.commit();
	}

	public void clearkeys() {
		// Removes every stored key, including the upload URL, IMEI list and offset, so later loads
		// fall back to their defaults.
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * 得到一个开关  默认值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean loadBooleanKey(String key, boolean defaultValue) {
		// The supplied default applies only when the key was never saved; initForLocal passes the
		// current LogConstants value, so unset switches keep their built-in defaults.
		return mSettings.getBoolean(key, defaultValue);
	}

	/**
	 * 设置一个开关
	 * @param key
	 * @param value
	 */
	public void saveBooleanKey(String key,boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	/**
	 * 保存自定义参数 URL参数
	 * 
	 * @param value
	 */
	public void saveCustomParam(String value) {
		mEditor.putString("custom_param", value);
		mEditor.commit();
	}
	/**
	 * 获取自定义参数 URL参数
	 * @return
	 */
	public String getCustomParam( ) {
		return mSettings.getString("custom_param", "");
	}
	
	/**
	 * 获取上传Log的URL
	 * @return
	 */
	public String getLogUploadUrl(){
		return mSettings.getString("log_upload_url", "");
	}
	/**
	 * 设置上传log的Url
	 * @param url
	 */
	public void setLogUploadUrl(String url){
		mEditor.putString("log_upload_url", url);
		mEditor.commit();
	}
	
	/**
	 * 获取需要进行上传的imei列表
	 * @return
	 */
	public String getNeedImeis(){
		return mSettings.getString("imeis", "");
	}
	/**
	 * 存储需要进行上传的imei列表
	 * @param imeis
	 */
	public void setNeedImeis(String imeis){
		// The whole list is stored as one string, whatever separator the caller uses.
		mEditor.putString("imeis", imeis);
		mEditor.commit();
	}
	/**
	 * 设置上传服务器时间的差值
	 * @param offsetTime
	 */
	public void setSendOffsetTime(long offsetTime){
		mEditor.putLong("offsettime", offsetTime);
		mEditor.commit();
	}
	/**
	 * 获取上传服务器时间的差值
	 * @return
	 */
	public long getSendOffsetTime(){
		// Returns 0 when no offset was ever saved.
		return mSettings.getLong("offsettime", 0);
	}
	
}
