/*
 * Extends the Baidu map search POI record with parking-lot details: name, address, coordinates,
 * city, distance from the current location, free and total spaces, price and lot id. It is a plain
 * serializable bean whose getters and setters store and return values unchanged.
 */
package com.ixdavo.parking.database;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

public class PortInfo extends PoiInfo implements Serializable{
	/**
	 * A fixed id lets serialized copies be read back after compatible changes to the fields;
	 * changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String portName;
	private String portAddress;
	/**
	 * Coordinates are kept as doubles, not strings, so setters take numeric degrees directly.
	 */
	private double str_latitude;
	private double str_longitude;
	private String city;
	
	// 此条数据距离当前定位的距离
	private int distance;
	//剩余的停车位
	private int reParkSpace;
	//总的停车位
	private int parkSpace;
	//停车价格
	private double price;
	private String parkID;
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getParkID() {
		return parkID;
	}
	public void setParkID(String parkID) {
		this.parkID = parkID;
	}
	/**
	 * No setter checks values, so remaining spaces can exceed the total or be negative unless the
	 * caller prevents it.
	 */
	public int getReParkSpace() {
		return reParkSpace;
	}
	public void setReParkSpace(int reParkSpace) {
		this.reParkSpace = reParkSpace;
	}
	public int getParkSpace() {
		return parkSpace;
	}
	public void setParkSpace(int parkSpace) {
		this.parkSpace = parkSpace;
	}
	public double getStr_latitude() {
		return str_latitude;
	}
	public void setStr_latitude(double str_latitude) {
		this.str_latitude = str_latitude;
	}
	public double getStr_longitude() {
		return str_longitude;
	}
	public void setStr_longitude(double str_longitude) {
		this.str_longitude = str_longitude;
	}
	public String getPortAddress() {
		return portAddress;
	}
	public void setPortAddress(String portAddress) {
		this.portAddress = portAddress;
	}
	public String getPortName() {
		return portName;
	}
	public void setPortName(String portName) {
		this.portName = portName;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
