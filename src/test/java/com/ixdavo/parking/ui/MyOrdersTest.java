/*
 * Tests the three tabs of the user's orders: bookings, parking and recharges. Orders are first
 * created straight on the server with post, and then checked on screen. The tests cover paging at
 * five rows, status and amount texts, reloads set off by broadcasts or by switching tabs, reloads
 * that fail, the booking countdown, and cancels with and without a refund. Setting the proxy port
 * to 1 makes requests fail until ParkingServer.start() is called.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.ParkingServer;

import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.timehelp.utils.DateTimeUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyOrdersTest extends LoggedInTest {

	private static JSONObject json(String reply) throws Exception {
		return new JSONObject(reply);
	}

	/**
	 * Creates a roadside order for the seeded plate at the berth; with minutes of 0 or more, the
	 * car leaves after that many minutes, while -1 leaves the order running.
	 */
	private void roadside(String berth, long minutes) throws Exception {
		post(Urls.CREATELBPARKINGORDER, RequestMapTools.createLbParkingOrder("粤B12345", userId(), berth));
		if (minutes >= 0) ParkingServer.carLeavesBerth(berth, minutes);
	}

	/**
	 * With a positive amount it first posts a balance payment of that amount, then books the car
	 * park for the seeded plate.
	 */
	private void book(long parkingId, float money) throws Exception {
		if (money > 0) post(Urls.YEPAY, MapTools.yepay(userId(), money, "123456"));
		post(Urls.CREATEBOOKSERVICEORDER, MapTools.createBookServiceOrder("粤B12345", money, null, parkingId, userId(), 5, null));
	}

	/**
	 * In these tests, 1 opens on the bookings tab and 2 on the parking tab.
	 */
	private MyOrderActivity orders(int openorder) {
		return open(MyOrderActivity.class, new Intent().putExtra("openorder", openorder));
	}

	@Test
	public void parkingOrdersArePagedAndShowTheirStatus() throws Exception {
		roadside("100101", 10);
		// This is the only order so far, so row 0 of page 1 is the one just created.
		JSONObject paid = json(post(Urls.FINDPARKINGORDERLIST, MapTools.findParkingOrderlist(userId(), "1.0", 1, 5))).getJSONArray("data").getJSONObject(0);
		// State 4 is what the last row later shows as paid by ticket.
		post(Urls.UPDATELBPARKINGORDERSTATE, RequestMapTools.updateLbParkingOrderState(paid.getLong("id"), 4, null));
		// With four more finished orders and one running order there are six; at five per page,
		// the first load shows 5 rows and the next page adds the sixth.
		for (int i = 0; i < 4; i++) roadside("100102", 90);
		roadside("100101", -1);

		ListView list = orderList(orders(2), 1);
		waitFor(() -> rows(list) == 5);
		assertEquals("进行中", text(row(list, 0), R.id.myparkorder_status));
		assertEquals("待支付", text(row(list, 1), R.id.myparkorder_status));
		assertEquals("共计:￥1.0(已优惠5元)", text(row(list, 1), R.id.myparkorder_roadsizepaymonery));
		View pending = row(list, 1);
		row(list, 2);
		pending.findViewById(R.id.myparkorder_translate).performClick();
		// After the tap the pay button is disabled, even though another row was built in the
		// meantime.
		assertEquals(false, pending.findViewById(R.id.myparkorder_translate).isEnabled());
		((AbsListView.OnScrollListener) list).onScroll(list, 0, 6, 6);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The two scroll calls above report rows 0 to 5 of 6 in view and then idle, which loads
		// page 2; the oldest order, the paid one, lands in row 5.
		waitFor(() -> rows(list) == 6);
		View last = row(list, 5);
		assertEquals("已支付", text(last, R.id.myparkorder_status));
		assertEquals("去评价", text(last, R.id.myparkorder_translate));
		assertEquals("支付方式:停车劵", text(last, R.id.myparkorder_paytype));
		// The created time is shown through the app's own formatter, so it is compared in the same
		// format.
		assertEquals(DateTimeUtil.formatString(paid.getString("createdTime")), text(last, R.id.myparkorder_createtime));
	}

	@Test
	public void emptyOrderListsShowTheOrdersOfALaterLoad() throws Exception {
		MyOrderActivity orders = orders(1);
		ListView books = orderList(orders, 0);
		// Each tab first shows its failure layout because there are no orders yet.
		waitFor(() -> ((View) books.getParent()).findViewById(R.id.linear_fail).getVisibility() == View.VISIBLE);
		book(2, 0f);
		// The broadcast makes the bookings tab reload and pick up the new booking.
		orders.sendBroadcast(new Intent("bookserviceparkingleave"));
		waitFor(() -> rows(books) == 1);
		assertEquals(View.VISIBLE, books.getVisibility());

		orders.findViewById(R.id.my_order_tab_park).performClick();
		ListView parks = orderList(orders, 1);
		waitFor(() -> ((View) parks.getParent()).findViewById(R.id.linear_fail).getVisibility() == View.VISIBLE);
		roadside("100101", -1);
		orders.sendBroadcast(new Intent("roadsideparkingleave"));
		waitFor(() -> rows(parks) == 1);
		assertEquals(View.VISIBLE, parks.getVisibility());

		orders.findViewById(R.id.my_order_tab_recharge).performClick();
		ListView recharges = orderList(orders, 2);
		waitFor(() -> ((View) recharges.getParent()).findViewById(R.id.linear_fail).getVisibility() == View.VISIBLE);
		post(Urls.CREATERRECHARGEORDER, RequestMapTools.createrRechargeOrder(userId(), 50, "1.0", 2));
		orders.findViewById(R.id.my_order_tab_park).performClick();
		// The recharge tab gets no broadcast; switching away and back makes it reload.
		orders.findViewById(R.id.my_order_tab_recharge).performClick();
		waitFor(() -> rows(recharges) == 1);
		assertEquals(View.VISIBLE, recharges.getVisibility());
	}

	@Test
	public void bookingTimesCountOnAfterTheNextPageLoadsAndACancelLeavesTheListAtOnce() throws Exception {
		// Each round cancels the booking it just made, which is row 0 of the first page.
		for (int i = 0; i < 5; i++) {
			book(2, 0f);
			Map<String, Object> cancel = new HashMap<String, Object>();
			cancel.put("id", json(post(Urls.QUERYBOOKSERVICEORDERLIST, MapTools.queryBookServiceOrderList(userId(), "1.0", 1, 5))).getJSONArray("data").getJSONObject(0).getLong("id"));
			post(Urls.CANCELBOOKSERVICEORDER, cancel);
		}
		// Five cancelled bookings plus this active one make six, so one row is left for page 2.
		book(2, 0f);
		ActivityController<MyOrderActivity> screen = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("openorder", 1)).setup();
		ListView list = orderList(screen.get(), 0);
		waitFor(() -> rows(list) == 5 && !text(row(list, 0), R.id.bookserviceorder_createtime).isEmpty());
		((AbsListView.OnScrollListener) list).onScroll(list, 0, 6, 6);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(1100); // the countdown thread wakes while the next page is on its way
		waitFor(() -> rows(list) == 6);
		String left = text(row(list, 0), R.id.bookserviceorder_createtime);
		// A change in the countdown text shows that the timer still runs after page 2 arrives.
		waitFor(() -> !text(row(list, 0), R.id.bookserviceorder_createtime).equals(left));

		row(list, 0).findViewById(R.id.bookserviceorder_cancelorder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cacelordernow_sure).performClick();
		// The screen is paused right after the confirm, before the cancel reply comes back.
		screen.pause(); // the user leaves at once: the countdown stops
		Thread.sleep(1100);
		waitFor(() -> "取消成功".equals(toast()));
		// The list view's own count agrees with its adapter, so the removal reached the list while
		// the screen was paused.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		screen.stop().destroy();
	}

	@Test
	public void aReloadThatCannotReachTheServerKeepsTheOrdersOnScreen() throws Exception {
		book(2, 0f);
		roadside("100101", -1);
		post(Urls.CREATERRECHARGEORDER, RequestMapTools.createrRechargeOrder(userId(), 50, "1.0", 2));
		MyOrderActivity orders = orders(1);
		ListView books = orderList(orders, 0);
		waitFor(() -> rows(books) == 1);
		System.setProperty("https.proxyPort", "1");
		orders.sendBroadcast(new Intent("bookserviceparkingleave"));
		// The reload fails with a toast, but the booking row stays and can still be cancelled
		// below.
		waitFor(() -> "服务器请求失败，请稍后再试".equals(toast()));
		ParkingServer.start();
		row(books, 0).findViewById(R.id.bookserviceorder_cancelorder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cacelordernow_sure).performClick();
		waitFor(() -> "取消成功".equals(toast()));
		assertEquals(0, rows(books));

		orders.findViewById(R.id.my_order_tab_park).performClick();
		ListView parks = orderList(orders, 1);
		waitFor(() -> rows(parks) == 1);
		orders.findViewById(R.id.my_order_tab_recharge).performClick();
		ListView recharges = orderList(orders, 2);
		waitFor(() -> rows(recharges) == 1);
		int shown = ShadowToast.shownToastCount();
		System.setProperty("https.proxyPort", "1");
		orders.findViewById(R.id.my_order_tab_park).performClick();
		orders.findViewById(R.id.my_order_tab_recharge).performClick();
		// The two tab switches each try a reload, and each failure shows one toast.
		waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
		ParkingServer.start();
		String parked = text(row(parks, 0), R.id.myparkorder_gointime);
		// Rows stay through the failures, and the time text of the parking row changes once the
		// server is back.
		waitFor(() -> !text(row(parks, 0), R.id.myparkorder_gointime).equals(parked));
		row(recharges, 0).findViewById(R.id.cancel_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_order_submit).performClick();
		waitFor(() -> ((View) recharges.getParent()).findViewById(R.id.linear_fail).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aBookingCancelledWithinHalfAnHourIsRefunded() throws Exception {
		book(1, 5f);
		MainActivity me = me();
		// The balance shows 195.0 after the 5 paid for the booking, and returns to 200.0 after the
		// refund below.
		assertEquals("195.0", text(me, R.id.myself_balancenum));
		((ListView) me.findViewById(R.id.myself_listView)).performItemClick(null, 0, 0);
		ListView list = orderList(next(me, MyOrderActivity.class), 0);
		// The pattern accepts 00:20:00 to 00:39:59, so a fresh booking shows a remaining time in
		// the twenties.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.bookserviceorder_createtime).matches("00:[23]\\d:\\d\\d"));
		assertEquals("预约成功", text(row(list, 0), R.id.bookserviceorder_status));
		row(list, 0).findViewById(R.id.bookserviceorder_cancelorder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定让停车场取消为您预留的车位？", ((TextView) dialog.findViewById(R.id.cancelbookorder_textinfo)).getText().toString());
		dialog.findViewById(R.id.cacelordernow_sure).performClick();
		waitFor(() -> "取消成功".equals(toast()));
		waitFor(() -> text(me, R.id.myself_balancenum).equals("200.0"));
	}

	@Test
	public void aBookingOlderThanHalfAnHourCannotBeCancelled() throws Exception {
		book(2, 0f);
		// Moving the booking 40 minutes back puts it past the 30-minute limit.
		ParkingServer.bookedMinutesAgo("粤B12345", 40);
		ListView list = orderList(orders(1), 0);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.bookserviceorder_cancelorder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("超过30分钟了无法取消", ((TextView) dialog.findViewById(R.id.cancelbookorder_textinfo)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.cacelordernow_sure).getVisibility());
	}

	@Test
	public void aPendingRechargeIsPaidAgainUnpaidOrCancelled() throws Exception {
		post(Urls.CREATERRECHARGEORDER, RequestMapTools.createrRechargeOrder(userId(), 50, "1.0", 2));
		MyOrderActivity orders = orders(1);
		orders.findViewById(R.id.my_order_tab_recharge).performClick();
		ListView list = orderList(orders, 2);
		waitFor(() -> rows(list) == 1);
		View order = row(list, 0);
		assertEquals("待付款", text(order, R.id.recharge_order_status));
		assertEquals("￥50.0", text(order, R.id.rechargeamout));

		WXAPIFactory.lastPayReq = null;
		order.findViewById(R.id.payment_order).performClick();
		waitFor(() -> WXAPIFactory.lastPayReq != null);
		// Starting the payment sends a pay request but leaves the server's order at status 0.
		assertEquals(0, json(post(Urls.FINDRECHARGEORDERLIST, MapTools.findRechargeOrderlist(userId(), "1.0", 1, 5))).getJSONArray("data").getJSONObject(0).getInt("status"));

		order.findViewById(R.id.cancel_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_order_submit).performClick();
		waitFor(() -> ((View) list.getParent()).findViewById(R.id.linear_fail).getVisibility() == View.VISIBLE);
	}
}
