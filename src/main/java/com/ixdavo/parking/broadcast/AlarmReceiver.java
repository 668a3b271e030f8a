/*
 * Reacts to any broadcast it receives by opening ScannerResultActivity; the incoming intent's
 * contents are ignored.
 */
package com.ixdavo.parking.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdavo.parking.ui.ScannerResultActivity;

/**
 * 闹钟广播接收者，当接收到广播时，打开扫描结果页面
 */
public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent resultIntent = new Intent(context,ScannerResultActivity.class);
		// A receiver's context has no activity task, so starting an activity from here needs the
		// new-task flag.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(resultIntent);
	}
}
