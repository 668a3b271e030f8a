// Stand-in for the Baidu navigation SDK's BNaviPoint: a named point, longitude first.
package com.baidu.navisdk;

public class BNaviPoint {

	public enum CoordinateType {
		BD09LL
	}

	final double longitude, latitude;
	final String name;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}
}
