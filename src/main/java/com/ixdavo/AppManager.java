/*
 * Process-wide registry of open screens: each screen adds itself through the lazily created single
 * instance, and finishAllActivity finishes every registered screen at once and then empties the
 * stack.
 */
package com.ixdavo;

import java.util.Stack;

import android.app.Activity;

/**
 * 界面栈管理：登记的界面可一起关闭
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭所有登记的界面
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
