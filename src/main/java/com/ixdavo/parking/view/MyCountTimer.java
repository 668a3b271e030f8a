/*
 * Ties one button to a countdown that callers start. Every tick disables the button and rewrites
 * its text, and onFinish re-enables it and puts back the saved label.
 */
package com.ixdavo.parking.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class MyCountTimer extends CountDownTimer {
	private Button button;
	private String restoreText;
	private int normalColor;
	private int timingColor;

	public MyCountTimer(long millisInFuture, long countDownInterval, Button button, String restoreText) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.restoreText = restoreText;
	}

	public MyCountTimer(Button button, int normalColor, int timingColor) {
		// Fixed 60 second countdown ticking each second. The button's label at construction
		// becomes the text restored on finish.
		this(60000, 1000, button, button.getText().toString());
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so 59,400 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
		// A colour of 0, as left by the first constructor, is treated as unset and leaves the text
		// colour alone.
		if (timingColor != 0) {
			button.setTextColor(timingColor);
		}
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(restoreText);
		if (normalColor != 0) {
			button.setTextColor(normalColor);
		}
	}
}
