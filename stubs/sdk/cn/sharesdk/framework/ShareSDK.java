// Stand-in for ShareSDK's ShareSDK: nothing to set up, sharing goes through the system chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
