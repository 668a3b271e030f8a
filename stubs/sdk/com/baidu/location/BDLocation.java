// Stand-in for the Baidu location SDK's BDLocation: a fix with its address parts, never null strings.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String city, district, address;

	BDLocation(double latitude, double longitude, String city, String district, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 30f;
	}

	public float getDirection() {
		return 0f;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return address;
	}
}
