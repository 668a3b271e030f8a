/*
 * A LoginDialog in the given theme with a fixed locating message.
 */
package com.ixdavo.parking.utils;

import android.content.Context;

/**
 * 定位时的等待框
 */
public class WaitDialog extends LoginDialog {

	public WaitDialog(Context context, int theme) {
		super(context, theme, "正在定位...");
	}
}
