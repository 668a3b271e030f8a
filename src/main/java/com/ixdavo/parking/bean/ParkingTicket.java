/*
 * Paged reply model for parking tickets. value, isUsed and deadline can each be read and rewritten
 * on a row after parsing.
 */
package com.ixdavo.parking.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of api/getParkingTicketList: one page of the user's parking tickets. */
public class ParkingTicket extends Codebean {
	private int page;
	private int totalPage;
	/**
	 * The empty list remains when the reply has no data key, so iterating needs no null check
	 * then.
	 */
	private List<Data> data = new ArrayList<>();

	public int getPage() { return page; }
	public int getTotalPage() { return totalPage; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int value;
		/**
		 * isUsed is an int, not a boolean, so it holds whatever number the reply sends.
		 */
		private int isUsed;
		private String deadline;
		private String parkingTickertNo;

		public int getValue() { return value; }
		public void setValue(int value) { this.value = value; }
		public int getIsUsed() { return isUsed; }
		public void setIsUsed(int isUsed) { this.isUsed = isUsed; }
		public String getDeadline() { return deadline; }
		public void setDeadline(String deadline) { this.deadline = deadline; }
		public void setParkingTickertNo(String parkingTickertNo) { this.parkingTickertNo = parkingTickertNo; }
	}
}
