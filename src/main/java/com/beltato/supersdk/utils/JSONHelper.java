package com.beltato.supersdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/** JSON text to objects; malformed text is reported as a JSONException. */
public class JSONHelper {

	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		try {
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/** A collection of the given class whose elements are parsed as elementClass. */
	public static <C> C parseCollection(String json, Class<C> collectionClass, Class<?> elementClass) throws JSONException {
		try {
			return new Gson().fromJson(json, TypeToken.getParameterized(collectionClass, elementClass).getType());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
