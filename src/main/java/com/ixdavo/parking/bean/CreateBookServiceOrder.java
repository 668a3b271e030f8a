/*
 * Paged reply model for parking bookings. page and totalPage tell a caller whether more pages
 * remain. On each row, status and raminTime are the only fields with setters, so only those two
 * can be updated in place after parsing.
 */
package com.ixdavo.parking.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of api/queryBookServiceOrderList: one page of the user's parking bookings. */
public class CreateBookServiceOrder extends Codebean {
	private int page;
	private int totalPage;
	private String sysTime;
	private String baseUrl;
	/**
	 * The empty list remains when the reply has no data key, so iterating needs no null check
	 * then.
	 */
	private List<Data> data = new ArrayList<>();

	public int getPage() { return page; }
	public int getTotalPage() { return totalPage; }
	public String getSysTime() { return sysTime; }
	public String getBaseUrl() { return baseUrl; }
	public List<Data> getData() { return data; }

	public static class Data {
		private long id;
		private long parkingId;
		private String name;
		private String licenseNum;
		private double money;
		private String images;
		private int status;
		/**
		 * raminTime is held as text, and setRaminTime replaces it whole.
		 */
		private String raminTime;
		private int payType;
		private int parkingType;
		private String createdTime;
		private String enterTime;
		private String bookArriveTime;

		public long getId() { return id; }
		public long getParkingId() { return parkingId; }
		public String getName() { return name; }
		public String getLicenseNum() { return licenseNum; }
		public double getMoney() { return money; }
		public String getImages() { return images; }
		public int getStatus() { return status; }
		public void setStatus(int status) { this.status = status; }
		public String getRaminTime() { return raminTime; }
		public void setRaminTime(String raminTime) { this.raminTime = raminTime; }
		public int getPayType() { return payType; }
		public int getParkingType() { return parkingType; }
		public String getCreatedTime() { return createdTime; }
		public String getEnterTime() { return enterTime; }
		public String getBookArriveTime() { return bookArriveTime; }
	}
}
