/*
 * Walks from the balance page to the amount screen and on to payment, where WeChat and Alipay are
 * both started but neither completes, so both recharge orders stay pending in the order list,
 * newest first; after coming back, the Alipay option still works.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ixdavo.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class RechargeTest extends LoggedInTest {

	@Test
	public void rechargeByWeChatOrAlipayStaysPending() throws Exception {
		MainActivity me = me();
		me.findViewById(R.id.mybalance_layout).performClick();
		IntegralDetail balance = next(me, IntegralDetail.class);
		balance.findViewById(R.id.bt_subsidiary).performClick();
		RechargeAmountActivity amount = next(balance, RechargeAmountActivity.class);
		// A lone "." is not a valid amount and is refused with the minimum-amount toast.
		type(amount.findViewById(R.id.input_rechargenum), ".");
		amount.findViewById(R.id.startrecharge).performClick();
		assertEquals("请输入最低充值金额", toast());
		// The preset button fills in 100.
		amount.findViewById(R.id.choose_two).performClick();
		assertEquals("100", text(amount, R.id.input_rechargenum));
		amount.findViewById(R.id.startrecharge).performClick();
		RechargeActivity pay = next(amount, RechargeActivity.class);

		// Cleared before each payment so the waits only match a request made by that tap.
		WXAPIFactory.lastPayReq = null;
		pay.findViewById(R.id.id_recharger_weixinlayout).performClick();
		waitFor(() -> WXAPIFactory.lastPayReq != null);
		PayTask.lastOrderInfo = null;
		pay.findViewById(R.id.id_recharger_alipaylayout).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		// The order sent to Alipay carries the chosen 100 as 100.0.
		assertEquals(true, PayTask.lastOrderInfo.contains("total_fee=\"100.0\""));

		// The extra opens the order screen; the recharge tab is then chosen by click.
		MyOrderActivity orders = open(MyOrderActivity.class, new Intent().putExtra("openorder", 1));
		orders.findViewById(R.id.my_order_tab_recharge).performClick();
		ListView list = orderList(orders, 2);
		waitFor(() -> rows(list) == 2);
		// The Alipay order, created last, is listed first.
		assertEquals("支付宝支付 待付款 ￥100.0", text(row(list, 0), R.id.paymentterms) + " " + text(row(list, 0), R.id.recharge_order_status) + " " + text(row(list, 0), R.id.rechargeamout));
		assertEquals("微信支付 待付款", text(row(list, 1), R.id.paymentterms) + " " + text(row(list, 1), R.id.recharge_order_status));
		// After returning to the payment screen, a new Alipay tap must start again.
		comeBack(pay);
		PayTask.lastOrderInfo = null;
		pay.findViewById(R.id.id_recharger_alipaylayout).performClick();
		waitFor(() -> PayTask.lastOrderInfo != null);
	}
}
