/*
 * Drives a roadside parking order from creation to payment through the order list and the pay-type
 * screen. The @Before step posts an order for berth 100103. Each test then makes the car leave
 * after a set number of minutes with ParkingServer and opens the unpaid list through unpaidOrder.
 * goPay moves from that row to ChPayTypeActivity once the balance has loaded. unpaidOrder fills
 * the orders and list fields, which later steps read again to see the row change after payment, so
 * it has to run before goPay or any row check.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.ParkingServer;

import com.alipay.sdk.app.PayTask;
import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.request.RequestMapTools;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class RoadsidePaymentTest extends LoggedInTest {
	private MyOrderActivity orders;
	private ListView list;

	@Before
	public void parkOnTheRoadside() throws Exception {
		post(Urls.CREATELBPARKINGORDER, RequestMapTools.createLbParkingOrder("粤B12345", userId(), "100103"));
	}

	private View leaveAfter(long minutes) {
		ParkingServer.carLeavesBerth("100103", minutes);
		return unpaidOrder();
	}

	private View unpaidOrder() {
		orders = open(MyOrderActivity.class, new Intent().putExtra("openorder", 2));
		list = orderList(orders, 1);
		// Expecting exactly one row assumes the order made in @Before is the only one on the list.
		waitFor(() -> rows(list) == 1);
		View order = row(list, 0);
		assertEquals("待支付", text(order, R.id.myparkorder_status));
		assertEquals("去支付", text(order, R.id.myparkorder_translate));
		return order;
	}

	private ChPayTypeActivity goPay(View order) {
		order.findViewById(R.id.myparkorder_translate).performClick();
		ChPayTypeActivity payType = next(orders, ChPayTypeActivity.class);
		// Waiting for the balance text means the balance request has answered before a payment
		// method is tapped.
		waitFor(() -> text(payType, R.id.user_balance).equals("当前余额:￥200.0"));
		return payType;
	}

	@Test
	public void payTheRestFromTheBalance() throws Exception {
		View order = leaveAfter(120);
		// After 120 minutes the total left is 1.0 once 5 is taken off, so the balance of 200.0
		// covers the rest.
		assertEquals("共计:￥1.0(已优惠5元)", text(order, R.id.myparkorder_roadsizepaymonery));
		ChPayTypeActivity payType = goPay(order);
		payType.findViewById(R.id.id_choose_acount_mymonery).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("￥1.0", ((TextView) dialog.findViewById(R.id.pay_monery)).getText().toString());
		// Typing the six-digit password is what submits the balance payment; no confirm button is
		// pressed.
		type(dialog.findViewById(R.id.input_yepay_pwd), "123456");
		waitFor(payType::isFinishing);
		// Row 0 is looked up again instead of reusing order, because the status is checked after
		// the list has refreshed.
		waitFor(() -> text(row(list, 0), R.id.myparkorder_status).equals("已支付"));
		assertEquals("支付方式:余额", text(row(list, 0), R.id.myparkorder_paytype));
		assertEquals("去评价", text(row(list, 0), R.id.myparkorder_translate));
	}

	@Test
	public void aWrongPayPasswordShowsTheServersText() throws Exception {
		ChPayTypeActivity payType = goPay(leaveAfter(120));
		payType.findViewById(R.id.id_choose_acount_mymonery).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.input_yepay_pwd), "654321");
		// The newest dialog right after typing is captured, so the test can require that it has
		// closed once the error arrives while the password dialog stays open.
		Dialog paying = ShadowDialog.getLatestDialog();
		View retry = dialog.findViewById(R.id.paytype_linearlayout);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("支付密码错误", ((TextView) dialog.findViewById(R.id.pay_monery)).getText().toString());
		assertTrue(dialog.isShowing() && !paying.isShowing());
		// The pay-type screen stays open after a refused password, so the user can try again.
		assertTrue(!payType.isFinishing());
	}

	@Test
	public void aTicketThatCoversTheFeePaysAtOnce() throws Exception {
		View order = leaveAfter(60);
		// At 60 minutes the total is 0.0 after the 5 off, so the row's button pays with the ticket
		// at once.
		assertEquals("共计:￥0.0(已优惠5元)", text(order, R.id.myparkorder_roadsizepaymonery));
		order.findViewById(R.id.myparkorder_translate).performClick();
		waitFor(() -> text(row(list, 0), R.id.myparkorder_status).equals("已支付"));
		assertEquals("支付成功！", toast());
		assertEquals("支付方式:停车劵", text(row(list, 0), R.id.myparkorder_paytype));
		// No pay-type screen may start when the ticket covers the whole fee.
		assertEquals(null, shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
		View order = leaveAfter(120);
		// The static field is cleared first, so a request left over from an earlier test cannot
		// satisfy the wait below.
		WXAPIFactory.lastPayReq = null;
		ChPayTypeActivity weChat = goPay(order);
		// The intent is kept so the same pay screen can be opened again after the WeChat attempt
		// has finished it.
		Intent again = weChat.getIntent();
		weChat.findViewById(R.id.id_choose_pay_weixin).performClick();
		waitFor(() -> WXAPIFactory.lastPayReq != null && weChat.isFinishing());

		PayTask.lastOrderInfo = null;
		ChPayTypeActivity alipay = open(ChPayTypeActivity.class, again);
		alipay.findViewById(R.id.id_choose_zfb).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		// PayTask answers status 6001, so the order must stay unpaid. The order text still has to
		// carry the 1.0 total from the 120-minute stay.
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"1.0\""));
		// Reopening the list checks that the order is still waiting for payment after both
		// attempts.
		unpaidOrder();
	}
}
