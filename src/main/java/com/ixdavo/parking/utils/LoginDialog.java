/*
 * Dialog in the given theme that shows the dialog_loading layout with a caller-supplied message.
 */
package com.ixdavo.parking.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixdavo.R;

/**
 * 带提示文字的等待框
 */
public class LoginDialog extends Dialog {

	public LoginDialog(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.loading_message)).setText(message);
	}
}
