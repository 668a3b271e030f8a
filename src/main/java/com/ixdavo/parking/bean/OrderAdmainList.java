/*
 * Paged reply model for recharge orders, read only through getters. page and totalPage let a
 * caller decide whether to request the next page.
 */
package com.ixdavo.parking.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of api/findRechargeOrderlist: one page of the user's recharge orders. */
public class OrderAdmainList extends Codebean {
	private int page;
	private int totalPage;
	/**
	 * The empty list remains when the reply has no data key, so iterating needs no null check
	 * then.
	 */
	private List<Data> data = new ArrayList<>();

	public int getPage() { return page; }
	public int getTotalPage() { return totalPage; }
	public List<Data> getData() { return data; }

	public static class Data {
		private long id;
		private String orderNo;
		private double money;
		private int status;
		private int payType;
		private String createdTime;

		public long getId() { return id; }
		public String getOrderNo() { return orderNo; }
		public double getMoney() { return money; }
		public int getStatus() { return status; }
		public int getPayType() { return payType; }
		public String getCreatedTime() { return createdTime; }
	}
}
