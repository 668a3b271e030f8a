package com.ixdavo.parking.bean;

/** Reply of api/sms: the captcha sent to the phone and its validity in minutes. */
public class Sms {
	private int code;
	private String text;
	private Data data;

	public int getCode() { return code; }
	public String getText() { return text; }
	public Data getData() { return data; }

	public static class Data {
		private int captcha;
		private int valid;

		public int getCaptcha() { return captcha; }
		public int getValid() { return valid; }
	}
}
