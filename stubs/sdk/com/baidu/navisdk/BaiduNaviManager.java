// Stand-in for the Baidu navigation SDK's BaiduNaviManager: the engine is ready at once; launchNavigator hands over a Bundle of the two points, later on the main thread.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private boolean engineReady;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Always succeeds at once with auth code 0; the SDK can fail.
	 */
	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		authListener.onAuthResult(0, "");
		listener.engineInitStart();
		engineReady = true;
		listener.engineInitSuccess();
	}

	public boolean checkEngineStatus(Context context) {
		return engineReady;
	}

	/**
	 * Ignores mode, realGps and strategy, which the SDK uses to set up navigation.
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
			int strategy, final OnStartNavigationListener listener) {
		final Bundle bundle = new Bundle();
		bundle.putString("start_name", start.name);
		bundle.putDouble("start_latitude", start.latitude);
		bundle.putDouble("start_longitude", start.longitude);
		bundle.putString("end_name", end.name);
		bundle.putDouble("end_latitude", end.latitude);
		bundle.putDouble("end_longitude", end.longitude);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(bundle);
			}
		});
	}
}
