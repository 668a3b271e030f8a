package com.ixdavo.parking.bean;

/** Parking position read from a scanned QR code: {parkingId, x, y, floorId, areaName}. */
public class RecordParking {
	private long parkingId;
	private double x;
	private double y;
	private long floorId;
	private String areaName;

	public long getParkingId() { return parkingId; }
	public double getX() { return x; }
	public double getY() { return y; }
	public long getFloorId() { return floorId; }
	public String getAreaName() { return areaName; }
}
