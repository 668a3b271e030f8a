/*
 * Static helpers for connectivity: whether an active network is connected, whether the GPS
 * location provider is enabled, and a dialog offering to open the wireless settings screen.
 */
package com.ixdavo.parking.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class CheckNet {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so that case counts
		// as offline.
		return info != null && info.isConnected();
	}

	/**
	 * GPS是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 提示打开网络设置
	 */
	public static void onCreateDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("网络设置").setMessage("网络不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the system wireless settings screen from the given activity; the
						// cancel button only dismisses the dialog.
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
