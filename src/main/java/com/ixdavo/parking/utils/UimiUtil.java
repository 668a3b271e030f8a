/*
 * Font size from screen size: the longer side divided by 48, e.g. 1920 gives 40.
 */
package com.ixdavo.parking.utils;

public class UimiUtil {

	/**
	 * 按屏幕大小取标注文字的字号
	 */
	public static int adjustFontSize(int width, int height) {
		return Math.max(width, height) / 48;
	}
}
