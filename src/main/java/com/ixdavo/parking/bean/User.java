/*
 * Login and profile reply model that declares code and text itself instead of extending Codebean,
 * which is not Serializable, so the user and its nested Data serialize together. Only sex can be
 * changed after parsing.
 */
package com.ixdavo.parking.bean;

import java.io.Serializable;

/** Reply of api/login, api/getuserinfo and api/regist; passed between screens as a Serializable extra. */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String text;
	private String baseUrl;
	private Data data;

	public int getCode() { return code; }
	public String getText() { return text; }
	public String getBaseUrl() { return baseUrl; }
	public Data getData() { return data; }

	public static class Data implements Serializable {
		/**
		 * Data needs its own Serializable marker and UID because serializing a User also
		 * serializes it.
		 */
		private static final long serialVersionUID = 1L;
		private long id;
		private String uuid;
		private String name;
		private String nickname;
		private String headPortrait;
		private double balance;
		private int score;
		private String payPwd;
		private int sex;

		public long getId() { return id; }
		public String getUuid() { return uuid; }
		public String getName() { return name; }
		public String getNickname() { return nickname; }
		public String getHeadPortrait() { return headPortrait; }
		public double getBalance() { return balance; }
		public int getScore() { return score; }
		public String getPayPwd() { return payPwd; }
		public int getSex() { return sex; }
		public void setSex(int sex) { this.sex = sex; }
	}
}
