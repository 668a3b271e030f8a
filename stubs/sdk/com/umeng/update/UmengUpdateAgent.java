// Stand-in for the Umeng update SDK's UmengUpdateAgent: compares the app's versionCode with umeng_update.properties; answers later on the main thread.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UmengUpdateAgent {

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final int status;
		final UpdateResponse response;
		try {
			Properties latest = new Properties();
			InputStream in = UmengUpdateAgent.class.getResourceAsStream("/umeng_update.properties");
			latest.load(in);
			in.close();
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Status is only 0 or 1 here; the SDK can also report no wifi or a time-out.
			status = Integer.parseInt(latest.getProperty("versionCode")) > current ? 0 : 1;
			response = new UpdateResponse(latest.getProperty("versionName"));
		} catch (IOException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final UmengUpdateListener updateListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (status == 0 && autoPopup) {
					showUpdateDialog(context, response);
				}
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Shows a toast where the SDK shows an update dialog.
		Toast.makeText(context, "发现新版本 " + response.version, Toast.LENGTH_LONG).show();
	}
}
