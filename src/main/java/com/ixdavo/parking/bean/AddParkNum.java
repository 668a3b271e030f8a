package com.ixdavo.parking.bean;

/** Reply of api/addLicenseNum: the plate just added. */
public class AddParkNum {
	private int code;
	private String text;
	private Data data;

	public int getCode() { return code; }
	public String getText() { return text; }
	public Data getData() { return data; }

	public static class Data {
		private long id;
		private String licenseNum;

		public long getId() { return id; }
		public String getLicenseNum() { return licenseNum; }
	}
}
