/*
 * Static wrappers that turn JSON text into objects with Gson and objects back into JSON, building
 * a new Gson for each call.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.json.parser;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GsonParser {

	public static Object jsonToModule(Class<?> cls, String json) {
		Gson gson = new Gson();
		Object module = gson.fromJson(json, cls);
		return module;
	}

	public static String moduleTojson(Object module) {
		Gson gson = new Gson();
		String json = gson.toJson(module);
		return json;
	}

	public static <T> List<T> jsonToArrayList(String json, Class<T[]> cls) {
		Gson gson = new Gson();
		T[] array = gson.fromJson(json, cls);
		// Arrays.asList returns a fixed-size list backed by the parsed array, so add and remove on
		// the result throw.
		return Arrays.asList(array);
	}

	public static String moduleTojson(Object[] array) {
		Gson gson = new Gson();
		String json = gson.toJson(array);
		return json;
	}

}
