/*
 * Holds an hour wheel and a minute wheel. initDateTimePicker must run first to set their ranges,
 * text size and starting values, and getTime then formats the current picks.
 */
package com.ixdavo.parking.wheelview;

import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时、分两个滚轮的数据
 */
public class WheelData {
	public int screenheight;
	private WheelView hours;
	private WheelView mins;

	public WheelData(View view, boolean hasSelectTime) {
	}

	public void initDateTimePicker(WheelView hours, WheelView mins, int hour, int minute) {
		this.hours = hours;
		this.mins = mins;
		// 字体大小随屏幕高度变化
		int textSize = screenheight / 32;
		hours.setItems(24, textSize);
		mins.setItems(60, textSize);
		hours.setCurrentItem(hour);
		mins.setCurrentItem(minute);
	}

	/**
	 * 选中的时间，格式HH:mm:ss
	 */
	public String getTime() {
		// Seconds are always 00, so picks of 9 and 5 give 09:05:00.
		return String.format(Locale.US, "%02d:%02d:00", hours.getCurrentItem(), mins.getCurrentItem());
	}

	public long getMills(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
	}
}
