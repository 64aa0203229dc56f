/*
 * String-to-string configuration map with typed reads. The map constructor copies the passed
 * entries one by one, while setConfigs swaps in the caller's map itself.
 */
package com.beltato.supersdk.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SDKConfigData {

	protected HashMap<String, String> configs;

	public SDKConfigData() {
		configs = new HashMap<String, String>();
	}

	public SDKConfigData(Map<String, String> parameterMap) {
		this();
		if (parameterMap != null) {
			Set<String> keys = parameterMap.keySet();
			for (String key : keys) {
				String value = parameterMap.get(key);
				put(key, value);
			}
		}
	}

	public void setConfigs(HashMap<String, String> configs) {
		this.configs = configs;
	}

	public HashMap<String, String> getConfigs() {
		return this.configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);

	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public void remove(String key) {
		configs.remove(key);
	}

	/**
	 * Returns null both when the key is missing and when it maps to null.
	 */
	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}

	/**
	 * Throws NumberFormatException when the key is missing or its value is not a decimal integer,
	 * e.g. "12" gives 12 but "1.5" throws.
	 */
	public Integer getInt(String key) {
		String value = getString(key);
		int valueInteger = Integer.parseInt(value);
		return Integer.valueOf(valueInteger);
	}

	/**
	 * Writes one key=value line per entry, in HashMap iteration order.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		Set<String> keys = configs.keySet();
		for (String key : keys) {
			builder.append(key).append("=").append(configs.get(key))
					.append("\n");
		}
		return builder.toString();
	}

}
