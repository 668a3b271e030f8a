// Stand-in for the Alipay SDK's PayTask (billing): always answers unpaid (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The last order text paid for, for a test to read. */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
