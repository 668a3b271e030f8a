// Stand-in for the zxing Android InactivityTimer: finishes the activity after five minutes without a scan.
package com.zxing.android.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		handler.removeCallbacks(finish);
		handler.postDelayed(finish, 5 * 60 * 1000L);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}
