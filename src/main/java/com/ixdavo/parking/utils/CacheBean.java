/*
 * Process-wide static fields shared between screens: map locations, the navigation target, the
 * search hint, query filters and the current user. Values live only as long as the process, and
 * nothing here persists them.
 */
package com.ixdavo.parking.utils;

import com.baidu.mapapi.model.LatLng;
import com.ixdavo.parking.bean.User;

/**
 * 全局缓存：定位、查询条件和当前用户
 */
public class CacheBean {

	/** 当前查询停车场的中心点 */
	public static LatLng MoveMapGetLatLng;
	/** 第一次定位的位置 */
	public static LatLng SaveFirstLocationInfo;
	/** 搜索选中的位置 */
	public static LatLng serchParkLatLng;
	/** 导航终点纬度、经度和名称 */
	public static double endLatitude;
	public static double endLongitude;
	public static String saveGoToFrome;
	/** 搜索框提示 */
	public static String keyword = "请输入目的地";
	/** 查询条件：距离(米)、价格(0不限)、空车位(0不限) */
	public static int Distance = 5000;
	public static double price = 0;
	public static int remainParkNum = 0;
	public static User userMessage;
}
