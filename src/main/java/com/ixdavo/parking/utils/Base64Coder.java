/*
 * Base64-encodes bytes with Android's DEFAULT flags, which pad the output and break lines every 76
 * characters.
 */
package com.ixdavo.parking.utils;

import android.util.Base64;

public class Base64Coder {

	/**
	 * Base64编码，每76个字符换行
	 */
	public static String encodeLines(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
}
