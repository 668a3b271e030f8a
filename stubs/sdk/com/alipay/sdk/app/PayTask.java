// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid (6001) unless a test has called PayTask.answerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The last order text paid for, for a test to read. */
	public static volatile String lastOrderInfo;
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether the next payments succeed. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
