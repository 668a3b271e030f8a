package com.ixdavo.parking.bean;

/** Reply of api/addLicenseNum: the plate just added. */
public class AddParkNum extends Codebean {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private long id;
		private String licenseNum;

		public long getId() { return id; }
		public String getLicenseNum() { return licenseNum; }
	}
}
