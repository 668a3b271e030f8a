/*
 * One model serves two paged replies, and each row holds the fields of both shapes. Fields that
 * the current reply lacks keep their defaults of 0, 0.0 or null.
 */
package com.ixdavo.parking.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of api/findPointsDetail (type, score, createdTime) and api/getStatementList (type, money, payTime). */
public class PointsDetail extends Codebean {
	private int page;
	private int totalPage;
	/**
	 * data stays an empty list when the key is absent.
	 */
	private List<Data> data = new ArrayList<>();

	public int getPage() { return page; }
	public int getTotalPage() { return totalPage; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int type;
		private int score;
		private String createdTime;
		private double money;
		private String payTime;

		public int getType() { return type; }
		public int getScore() { return score; }
		public String getCreatedTime() { return createdTime; }
		public double getMoney() { return money; }
		public String getPayTime() { return payTime; }
	}
}
