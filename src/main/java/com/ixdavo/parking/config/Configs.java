/*
 * Keeps mutable static state shared across the app: a flag, a string-to-long map that starts null,
 * and the currently reserved parking order.
 */
package com.ixdavo.parking.config;

import com.ixdavo.parking.bean.ParkOrder;

import java.util.Map;

public class Configs {
	
	//全局标志位
    public static  boolean flag=false;
    //定义一个map
    public static Map<String, Long> map = null;
    
    //保存当前预约的车位
    public static ParkOrder saveParkOrder=null;
}
