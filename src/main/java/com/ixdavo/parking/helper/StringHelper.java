/*
 * Null-tolerant emptiness checks: null and a zero-length string both count as empty, but a single
 * space does not.
 */
package com.ixdavo.parking.helper;

public class StringHelper {

	/**
	 * 非null且非空串
	 */
	public static boolean notEmptyString(String text) {
		return text != null && text.length() > 0;
	}

	public static boolean isEmptyString(String text) {
		return !notEmptyString(text);
	}
}
