/*
 * Converts between Date and the server's text format and derives display text, countdown durations
 * and next-second timestamps from it. Each call creates its own SimpleDateFormat, so no formatter
 * is shared between threads.
 */
package com.ixdavo.parking.timehelp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器时间格式 yyyy-MM-dd HH:mm:ss
 */
public class DateTimeUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) throws ParseException {
		return new SimpleDateFormat(PATTERN).format(date);
	}

	public static Date parse(String text) throws ParseException {
		return new SimpleDateFormat(PATTERN).parse(text);
	}

	/**
	 * 显示用：yyyy-MM-dd HH:mm
	 */
	public static String formatString(String text) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(parse(text));
	}

	/**
	 * start到end的时长 HH:mm:ss，已到时返回"0"
	 */
	public static String getRemainTime(String start, String end) {
		try {
			// Integer division drops leftover milliseconds.
			long seconds = (parse(end).getTime() - parse(start).getTime()) / 1000;
			if (seconds <= 0) {
				return "0";
			}
			// E.g. 3725 seconds gives 01:02:05; hours do not wrap at 24, so 90000 seconds gives
			// 25:00:00.
			return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		} catch (ParseException e) {
			return "0";
		}
	}

	public static String getDateAddOneSecond(String text) {
		try {
			return formatDate(new Date(parse(text).getTime() + 1000));
		} catch (Exception e) {
			// Any failure, including unparseable text, returns the input unchanged.
			return text;
		}
	}
}
