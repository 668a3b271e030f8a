package com.ixdavo.parking.bean;

/** Reply of api/sms: the validity in minutes of the code sent to the phone (the server checks the code). */
public class Sms extends Codebean {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private int valid;

		public int getValid() { return valid; }
	}
}
