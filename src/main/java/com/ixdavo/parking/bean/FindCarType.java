package com.ixdavo.parking.bean;

/** Reply of api/findcar: where a plate's car is parked, with its photo and the floor map. */
public class FindCarType extends Codebean {
	private String baseUrl;
	private Data data;

	public String getBaseUrl() { return baseUrl; }
	public Data getData() { return data; }

	public static class Data {
		private String licenseNum;
		private String parkingPlace;
		private String enterTime;
		private String carImage;
		private String carPosition;

		public String getLicenseNum() { return licenseNum; }
		public String getParkingPlace() { return parkingPlace; }
		public String getEnterTime() { return enterTime; }
		public String getCarImage() { return carImage; }
		public String getCarPosition() { return carPosition; }
	}
}
