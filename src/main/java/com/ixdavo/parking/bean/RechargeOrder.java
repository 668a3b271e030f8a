/*
 * Model of a newly created recharge order. data stays null if the reply has no data object, so
 * getData() must be checked before reading id, orderNo or money.
 */
package com.ixdavo.parking.bean;

/** Reply of api/createrRechargeOrder: the recharge order just created. */
public class RechargeOrder extends Codebean {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private long id;
		private String orderNo;
		private double money;

		public long getId() { return id; }
		public String getOrderNo() { return orderNo; }
		public double getMoney() { return money; }
	}
}
