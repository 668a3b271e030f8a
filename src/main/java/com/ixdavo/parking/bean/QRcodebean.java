package com.ixdavo.parking.bean;

/** Reply of api/getTicketByQRcode: the ticket claimed with a scanned code. */
public class QRcodebean extends Codebean {
	private Data data;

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
