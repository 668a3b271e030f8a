/*
 * Builds order numbers from a two-letter kind prefix, the current time to the millisecond, and a
 * random three-digit number.
 */
package com.ixdavo.parking.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderNoTool {
	
	/**
	 * 获取预约订单号
	 * @return String
	 */
	public static String getYYOrderNo(){
		
		//获取系统当前时间
		Date today = new Date(System.currentTimeMillis());
		
		// The pattern gives 17 digits, from the year down to the milliseconds.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		
		String Rq = simpleDate.format(today);
		
		// 随机获取三位数字
		Integer ranNum = (int) (100 + (Math.random() * ((999 - 100) + 1)));
		
		// The random part is 100 plus the whole part of Math.random() × 900, which lies from 100
		// to 999, so the result always has 2 + 17 + 3 = 22 characters.
		return "YY"+Rq+ranNum.toString();
		
	}
	
	
	/**
	 * 获取付款订单号
	 * @return String
	 */
	public static String getLBOrderNo(){
		
		//获取系统当前时间
		Date today = new Date(System.currentTimeMillis());
		
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		
		String Rq = simpleDate.format(today);
		
		// 随机获取三位数字
		Integer ranNum = (int) (100 + (Math.random() * ((999 - 100) + 1)));
		
		// Same 22-character layout as the booking number, but with the "LB" prefix.
		return "LB"+Rq+ranNum.toString();
		
	}

}
