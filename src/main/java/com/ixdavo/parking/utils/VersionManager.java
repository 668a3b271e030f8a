/*
 * Reads this app's versionName from the package manager, returning an empty string if the package
 * lookup fails.
 */
package com.ixdavo.parking.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionManager {

	/**
	 * 应用的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
