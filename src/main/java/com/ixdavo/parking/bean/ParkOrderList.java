/*
 * Paged reply model for parking orders. newTime is the only row field with a setter, so it is the
 * one value a caller can rewrite after parsing; the rest are read-only.
 */
package com.ixdavo.parking.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of api/findParkingOrderlist: one page of the user's parking orders. */
public class ParkOrderList extends Codebean {
	private int page;
	private int totalPage;
	private String baseUrl;
	/**
	 * The empty list remains when the reply has no data key, so iterating needs no null check
	 * then.
	 */
	private List<Data> data = new ArrayList<>();

	public int getPage() { return page; }
	public int getTotalPage() { return totalPage; }
	public String getBaseUrl() { return baseUrl; }
	public List<Data> getData() { return data; }

	public static class Data {
		private long id;
		private String orderNo;
		private String licenseNum;
		private String parkingPlace;
		private String parkName;
		private int parkingType;
		private int status;
		private int payType;
		private String createdTime;
		private String enterTime;
		private String images;
		/**
		 * money is a double and freeMoney an int, the same types as in the fee quote.
		 */
		private double money;
		private int freeMoney;
		private long parkingId;
		/**
		 * newTime stays null unless the reply carries it or setNewTime fills it in.
		 */
		private String newTime;

		public long getId() { return id; }
		public String getOrderNo() { return orderNo; }
		public String getLicenseNum() { return licenseNum; }
		public String getParkingPlace() { return parkingPlace; }
		public String getParkName() { return parkName; }
		public int getParkingType() { return parkingType; }
		public int getStatus() { return status; }
		public int getPayType() { return payType; }
		public String getCreatedTime() { return createdTime; }
		public String getEnterTime() { return enterTime; }
		public String getImages() { return images; }
		public double getMoney() { return money; }
		public int getFreeMoney() { return freeMoney; }
		public long getParkingId() { return parkingId; }
		public String getNewTime() { return newTime; }
		public void setNewTime(String newTime) { this.newTime = newTime; }
	}
}
