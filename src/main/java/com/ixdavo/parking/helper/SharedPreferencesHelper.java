/*
 * Static wrappers over one SharedPreferences file. Every call opens it by the same fixed name with
 * the caller's mode, and each setter uses commit, so the write is finished on disk when the setter
 * returns.
 */
package com.ixdavo.parking.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户和定位信息，全部存在同一个文件中
 */
public class SharedPreferencesHelper {

	/**
	 * All callers' keys share this one file, so keys must not collide.
	 */
	private static final String PREFERENCES_NAME = "ixdavo";

	private static SharedPreferences getPreferences(Context context, int mode) {
		return context.getSharedPreferences(PREFERENCES_NAME, mode);
	}

	public static String getString(Context context, int mode, String key) {
		// A missing key gives null here, 0 from getLong and false from getBoolean; for example,
		// getMyUserId returns 0 before any id is saved.
		return getPreferences(context, mode).getString(key, null);
	}

	public static void setString(Context context, int mode, String key, String value) {
		getPreferences(context, mode).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, int mode, String key) {
		return getPreferences(context, mode).getLong(key, 0);
	}

	public static void setLong(Context context, int mode, String key, long value) {
		getPreferences(context, mode).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, int mode, String key) {
		return getPreferences(context, mode).getBoolean(key, false);
	}

	public static void setBoolean(Context context, int mode, String key, boolean value) {
		getPreferences(context, mode).edit().putBoolean(key, value).commit();
	}

	public static void setFloat(Context context, int mode, String key, float value) {
		getPreferences(context, mode).edit().putFloat(key, value).commit();
	}

	public static void removeShareKey(Context context, int mode, String key) {
		getPreferences(context, mode).edit().remove(key).commit();
	}
}
