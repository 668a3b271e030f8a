/*
 * Reads the login uuid and user id from the shared preferences file and turns the uuid into
 * request headers. getHttpHeader builds a new map on each call.
 */
package com.ixdavo.parking.http;

import android.content.Context;

import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后保存的uuid和用户id
 */
public class GetUUIDUserId {

	public static String getMyUUID(Context context) {
		return SharedPreferencesHelper.getString(context, Context.MODE_PRIVATE, "myuuid");
	}

	public static long getMyUserId(Context context) {
		return SharedPreferencesHelper.getLong(context, Context.MODE_PRIVATE, "myuserid");
	}

	/**
	 * 请求头：已登录时带上uuid
	 */
	public static Map<String, String> getHttpHeader(Context context) {
		Map<String, String> header = new HashMap<String, String>();
		String uuid = getMyUUID(context);
		// With no saved uuid the map comes back empty rather than null.
		if (StringHelper.notEmptyString(uuid)) {
			header.put("uuid", uuid);
		}
		return header;
	}
}
