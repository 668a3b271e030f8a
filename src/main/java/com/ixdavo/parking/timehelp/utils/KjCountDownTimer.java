/*
 * Forwards CountDownTimer callbacks to a Handler as messages: each tick posts what 1 with the
 * remaining milliseconds as obj, and the finish posts what 2.
 */
package com.ixdavo.parking.timehelp.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 倒计时：每次计时发送what=1(剩余毫秒)，结束发送what=2
 */
public class KjCountDownTimer extends CountDownTimer {

	private Handler handler;

	public KjCountDownTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The long is autoboxed into a Long, so the receiver has to cast obj to Long.
		handler.obtainMessage(1, millisUntilFinished).sendToTarget();
	}

	@Override
	public void onFinish() {
		handler.sendEmptyMessage(2);
	}
}
