package com.ixdavo.parking.bean;

/** Reply of api/getTicketByQRcode: the ticket claimed with a scanned code. */
public class QRcodebean {
	private int code;
	private String text;
	private Data data;

	public int getCode() { return code; }
	public String getText() { return text; }
	public Data getData() { return data; }

	public static class Data {
		private int value;
		private int isUsed;
		private String QRcode;
		private String deadline;

		public int getValue() { return value; }
		public int getIsUsed() { return isUsed; }
		public String getQRcode() { return QRcode; }
		public String getDeadline() { return deadline; }
	}
}
