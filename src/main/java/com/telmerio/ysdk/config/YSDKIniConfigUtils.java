package com.telmerio.ysdk.config;

import android.content.Context;

import com.telmerio.ysdk.CLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads YSDK's ini config from the asset "ysdkconf.ini": "key=value" lines, "[name]" section
 * heads, ";" or "#" comment lines. Keys before the first section head belong to the section
 * "root". A key may appear more than once; get returns its values in file order.
 */
public class YSDKIniConfigUtils {
	public static final String CONFIG_FILE = "ysdkconf.ini";
	public static final String QQ_APP_ID = "QQ_APP_ID";

	private final HashMap<String, List<String>> values = new HashMap<String, List<String>>();

	public YSDKIniConfigUtils(Context context) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(CONFIG_FILE), "UTF-8"))) {
			String section = "root";
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
					continue;
				}
				int eq = line.indexOf('=');
				if (eq > 0) {
					String key = section + "/" + line.substring(0, eq).trim();
					if (!values.containsKey(key)) {
						values.put(key, new ArrayList<String>());
					}
					values.get(key).add(line.substring(eq + 1).trim());
				}
			}
		} catch (Exception e) {
			CLog.d("ysdk_ini", "读取" + CONFIG_FILE + "失败:" + e);
		}
	}

	/**
	 * @return the key's values in that section, or null when the key is not there
	 */
	public List<String> get(String section, String key) {
		return values.get(section + "/" + key);
	}
}
