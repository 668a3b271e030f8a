/*
 * Confirmation dialog. A tap on confirm is forwarded to the listener given to
 * setOnConfirmListener, with the dialog's positive Button as the view, so the listener must be set
 * before the dialog is shown.
 */
package com.ixdavo.parking.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认对话框：确认按钮执行传入的监听，取消按钮关闭
 */
public class DialogBase extends AlertDialog {

	private View.OnClickListener onConfirmListener;

	public DialogBase(Context context, String title, String message, String confirmText) {
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onConfirmListener.onClick(getButton(which));
			}
		});
		// A null listener still lets the button dismiss the dialog; the cast selects the
		// DialogInterface overload of setButton.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		onConfirmListener = listener;
	}
}
