/*
 * Builds request parameter maps with Object values. Most methods delegate to RequestMapTools,
 * whose String-valued result is copied into a HashMap<String, Object> by toObjectMap. The four
 * builders addComment, createBookServiceOrder, getstatementlist and updateuserinfo instead fill
 * their map directly, so their numeric arguments keep their boxed numeric types.
 */
package com.ixdavo.parking.request;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseThread提交的参数，键名与RequestMapTools相同
 */
public class MapTools {

	/**
	 * Copies the entries into a new HashMap, so later puts on the result do not touch the source
	 * map; the values stay Strings and only the declared type widens.
	 */
	static Map<String, Object> toObjectMap(Map<String, String> params) {
		return new HashMap<String, Object>(params);
	}

	/**
	 * 添加评论
	 */
	public static Map<String, Object> addComment(long userId, long parkingId, long orderId, String content,
			int safetyScore, int environmentScore, int serviceScore, String vs) {
		// Each primitive is autoboxed into its wrapper (Long, Integer); a null content or vs is
		// stored as a null value under its key, which HashMap permits.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("parkingId", parkingId);
		map.put("orderId", orderId);
		map.put("content", content);
		map.put("safetyScore", safetyScore);
		map.put("environmentScore", environmentScore);
		map.put("serviceScore", serviceScore);
		map.put("vs", vs);
		return map;
	}

	public static Map<String, Object> addLicenseNum(String vs, long userId, String licenseNum) {
		// Delegates to RequestMapTools and widens the value type; the key names and how each value
		// is turned into text come from that method.
		return toObjectMap(RequestMapTools.addLicenseNum(vs, userId, licenseNum));
	}

	public static Map<String, Object> cancelRechargeOrder(long orderId, String vs) {
		return toObjectMap(RequestMapTools.cancelRechargeOrder(orderId, vs));
	}

	/**
	 * 创建预约服务订单
	 */
	public static Map<String, Object> createBookServiceOrder(String licenseNum, float money, String bookArriveTime,
			long parkingId, long userId, int payType, String payTime) {
		// Unlike most builders here, no vs entry is added; money is boxed as a Float, not a Double
		// as in createParkingOrder.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("licenseNum", licenseNum);
		map.put("money", money);
		map.put("bookArriveTime", bookArriveTime);
		map.put("parkingId", parkingId);
		map.put("userId", userId);
		map.put("payType", payType);
		map.put("payTime", payTime);
		return map;
	}

	public static Map<String, Object> createParkingOrder(String licenseNum, String orderNo, double money,
			String parkingPlace, String createdTime, String enterTime, int useTime, long parkingId, int status,
			long userId, long recordId, int payType, String payTime, String parkingTicketNo, int freeMoney, int type) {
		// Sixteen arguments are passed by position in this method's own parameter order; swapping
		// two of the same type, such as the String time values, would still compile.
		return toObjectMap(RequestMapTools.createParkingOrder(licenseNum, orderNo, money, parkingPlace, createdTime,
				enterTime, useTime, parkingId, status, userId, recordId, payType, payTime, parkingTicketNo, freeMoney,
				type));
	}

	public static Map<String, Object> findLicensenNum(String vs, long userId) {
		return toObjectMap(RequestMapTools.findLicensenNum(vs, userId));
	}

	public static Map<String, Object> findParkingOrderlist(long userId, String vs, int start, int limit) {
		// start and limit are paging values passed through unchanged; the other list builders
		// below use the same pattern.
		return toObjectMap(RequestMapTools.findParkingOrderlist(userId, vs, start, limit));
	}

	public static Map<String, Object> findPointsDetail(long userId, int start, int limit, String vs) {
		return toObjectMap(RequestMapTools.findPointsDetail(userId, start, limit, vs));
	}

	public static Map<String, Object> findRechargeOrderlist(long userId, String vs, int start, int limit) {
		return toObjectMap(RequestMapTools.findRechargeOrderlist(userId, vs, start, limit));
	}

	public static Map<String, Object> findparkinglist(double lng, double lat, String vs, int distance, double price,
			int remainParkNum, String city, String area) {
		// The coordinate pair is taken as lng then lat, the reverse of the order LatLng's
		// constructor uses.
		return toObjectMap(RequestMapTools.findparkinglist(lng, lat, vs, distance, price, remainParkNum, city, area));
	}

	public static Map<String, Object> getBackPwd(String pwdNew, String reNewPwd, String name, String vs) {
		return toObjectMap(RequestMapTools.getBackPwd(pwdNew, reNewPwd, name, vs));
	}

	public static Map<String, Object> getCommentlist(long parkingId, int start, int limit, String vs) {
		return toObjectMap(RequestMapTools.getCommentlist(parkingId, start, limit, vs));
	}

	public static Map<String, Object> getParkingTicketList(long userId, int start, int limit, String vs) {
		return toObjectMap(RequestMapTools.getParkingTicketList(userId, start, limit, vs));
	}

	public static Map<String, Object> getRegist(String name, String password, String re_password, String vs) {
		return toObjectMap(RequestMapTools.getRegist(name, password, re_password, vs));
	}

	public static Map<String, Object> getSMS(String name, String vs) {
		return toObjectMap(RequestMapTools.getSMS(name, vs));
	}

	public static Map<String, Object> getWXINSignAndprepayid(String body, String orderNo, double money, String ip,
			String attach) {
		// Takes no vs or userId, unlike most builders here; ip is a caller-supplied address, such
		// as the one GetClientIp.getPsdnIp returns.
		return toObjectMap(RequestMapTools.getWXINSignAndprepayid(body, orderNo, money, ip, attach));
	}

	/**
	 * 获取结算单列表
	 */
	public static Map<String, Object> getstatementlist(long userId, int start, int limit, String vs) {
		// Built directly with four keys, so start and limit stay Integer instead of passing
		// through RequestMapTools.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("start", start);
		map.put("limit", limit);
		map.put("vs", vs);
		return map;
	}

	public static Map<String, Object> queryBookServiceOrder(String licenseNum, long parkingId) {
		// Has no vs argument; only the licence number and parking id are sent.
		return toObjectMap(RequestMapTools.queryBookServiceOrder(licenseNum, parkingId));
	}

	public static Map<String, Object> queryBookServiceOrderList(long userId, String vs, int start, int limit) {
		return toObjectMap(RequestMapTools.queryBookServiceOrderList(userId, vs, start, limit));
	}

	public static Map<String, Object> requestUserinfo(String vs, long userId) {
		return toObjectMap(RequestMapTools.requestUserinfo(vs, userId));
	}

	public static Map<String, Object> setParkPos(long parkingId, String licenseNum, double x, double y, long floorId,
			String areaName, String vs) {
		return toObjectMap(RequestMapTools.setParkPos(parkingId, licenseNum, x, y, floorId, areaName, vs));
	}

	public static Map<String, Object> setpaypwd(String vs, long userId, String payPwd, String rePayPwd) {
		return toObjectMap(RequestMapTools.setpaypwd(vs, userId, payPwd, rePayPwd));
	}

	public static Map<String, Object> undind(String vs, long userId, long licenseId) {
		return toObjectMap(RequestMapTools.undind(vs, userId, licenseId));
	}

	public static Map<String, Object> updatePwd(String vs, long userId, String oldPwd, String newPwd, String reNewPwd,
			int type) {
		return toObjectMap(RequestMapTools.updatePwd(vs, userId, oldPwd, newPwd, reNewPwd, type));
	}

	/**
	 * 修改用户信息
	 */
	public static Map<String, Object> updateuserinfo(String vs, long userId, String headPortrait, String nickname,
			int status, int sex) {
		// status and sex are stored as Integer; headPortrait and nickname go in as given, null
		// included.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("vs", vs);
		map.put("userId", userId);
		map.put("headPortrait", headPortrait);
		map.put("nickname", nickname);
		map.put("status", status);
		map.put("sex", sex);
		return map;
	}

	public static Map<String, Object> yepay(long userId, double money, String payPwd) {
		// No vs argument; money and payPwd are passed to RequestMapTools as given.
		return toObjectMap(RequestMapTools.yepay(userId, money, payPwd));
	}
}
