/*
 * Shows a message in a dialog built from the message_dialog layout, whose submit button closes it.
 */
package com.ixdavo.parking.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdavo.R;

/**
* 消息弹出框
*/
@SuppressLint({ "InlinedApi", "InflateParams" })
public class DiogHelpr {
	
	// Holds the most recently shown dialog; each dialog's submit button dismisses that dialog.
	private static Dialog tc;
	
	/*
	 * 显示消息弹出框
	 * @param context 上下文
	 * @param textinfo 消息提示的内容
	 */
	public static void insert(Context context,String textinfo){
		
		// Inflated with no parent, since the dialog sets this view as its content below.
		View myview = LayoutInflater.from(context).inflate(
				R.layout.message_dialog, null);
		
		TextView messageinfo = (TextView) myview.findViewById(R.id.message_info);
		messageinfo.setText(textinfo); // 提示内容
		
		// Uses the device default dialog theme without an action bar.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		Button messSubmit = (Button) myview.findViewById(R.id.message_submit);
		messSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog that this listener was created with, even after tc points to a
				// newer one.
				dialog.dismiss();
			}
		});
		
		
		// Each call overwrites tc, and an earlier dialog stays open until its own button is
		// pressed.
		tc = dialog;
		tc.setContentView(myview);
		tc.show();
	}

}
