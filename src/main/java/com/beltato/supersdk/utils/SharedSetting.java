package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences store of string and boolean keys; missing strings read as "". */
public class SharedSetting {

	private final SharedPreferences preferences;

	protected SharedSetting(Context context, String name) {
		preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String loadKey(String key) {
		return preferences.getString(key, "");
	}

	public void saveKey(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveBooleanKey(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}
}
