/*
 * Fee quote model that declares its own code and text fields instead of extending Codebean, which
 * is not Serializable, so the whole object graph can be serialized.
 */
package com.ixdavo.parking.bean;

import java.io.Serializable;

/** Reply of api/queryParkingPrice: the parking fee quote; passed between screens as a Serializable extra. */
public class ParkOrder implements Serializable {
	/**
	 * A fixed serialVersionUID lets a serialized instance still deserialize after fields are
	 * added; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	private String text;
	private String sysTime;
	private String allowStayTime;
	private Data data;

	public int getCode() { return code; }
	public String getText() { return text; }
	public String getSysTime() { return sysTime; }
	public String getAllowStayTime() { return allowStayTime; }
	public Data getData() { return data; }

	/**
	 * Data must be Serializable too, otherwise serializing a ParkOrder whose data is non-null
	 * fails with NotSerializableException.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private int type;
		private double money;
		/**
		 * freeMoney is an int while money is a double, so only money carries fractions.
		 */
		private int freeMoney;
		private String parkingTicketNo;
		private String licenseNum;
		private String parkingPlace;
		private String enterTime;
		private String createdTime;
		private int useTime;
		private String orderNo;
		private long parkingId;
		private int status;
		private long userId;
		private long recordId;
		private String lastOrderPayTime;

		public int getType() { return type; }
		public double getMoney() { return money; }
		public int getFreeMoney() { return freeMoney; }
		public String getParkingTicketNo() { return parkingTicketNo; }
		public String getLicenseNum() { return licenseNum; }
		public String getParkingPlace() { return parkingPlace; }
		public String getEnterTime() { return enterTime; }
		public String getCreatedTime() { return createdTime; }
		public int getUseTime() { return useTime; }
		public String getOrderNo() { return orderNo; }
		public long getParkingId() { return parkingId; }
		public int getStatus() { return status; }
		public long getUserId() { return userId; }
		public long getRecordId() { return recordId; }
		public String getLastOrderPayTime() { return lastOrderPayTime; }
	}
}
