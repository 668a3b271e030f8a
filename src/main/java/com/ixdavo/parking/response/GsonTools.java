/*
 * Deserializes a JSON string into an instance of the given class, using a new Gson for each call.
 */
package com.ixdavo.parking.response;

import com.google.gson.Gson;

public class GsonTools {

	/**
	 * json解析为cls的对象
	 */
	public static <T> T getPerson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
