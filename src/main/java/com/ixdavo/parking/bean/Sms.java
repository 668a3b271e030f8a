package com.ixdavo.parking.bean;

/** Reply of api/sms: the captcha sent to the phone and its validity in minutes. */
public class Sms extends Codebean {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private int captcha;
		private int valid;

		public int getCaptcha() { return captcha; }
		public int getValid() { return valid; }
	}
}
