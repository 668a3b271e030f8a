/*
 * Builds the order string from the stored trade number, subject and body plus the given amount. It
 * runs the blocking PayTask call on a new thread, then shows a success, pending or failure toast
 * on the UI thread.
 */
package com.ixdavo.parking.zfb.utils;

import android.app.Activity;
import com.alipay.sdk.app.PayTask;
import com.ixdavo.parking.helper.ToastHelper;

/**
 * 支付宝支付：在子线程调用支付，在主线程显示结果
 */
public class FiapApiPay {

	private Activity activity;
	private String subject;
	private String body;
	private String outTradeNo;

	public FiapApiPay(Activity activity, String subject, String body, String outTradeNo) {
		this.activity = activity;
		this.subject = subject;
		this.body = body;
		this.outTradeNo = outTradeNo;
	}

	public void PayNow(String amount) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + amount + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Pulls the digits out of the resultStatus field, so
						// "resultStatus={9000};memo={}" gives "9000". A result without that field
						// is left as is and falls through to failure.
						String status = result.replaceAll(".*resultStatus=\\{(\\d*)\\}.*", "$1");
						if ("9000".equals(status)) {
							ToastHelper.showShortToast(activity, "支付成功");
						} else if ("8000".equals(status)) {
							ToastHelper.showShortToast(activity, "支付结果确认中");
						} else {
							ToastHelper.showShortToast(activity, "支付失败");
						}
					}
				});
			}
		}).start();
	}
}
