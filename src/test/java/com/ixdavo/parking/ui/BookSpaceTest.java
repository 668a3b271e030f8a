/*
 * Exercises booking a space at car park 1: choosing a plate, reaching the payment screen with its
 * fee and balance, and paying from the balance, WeChat or Alipay. booking and payment build the
 * shared path that three of the tests start from. A balance payment opens a password dialog, and
 * the test only types into it and then waits for the payment screen to finish. The other cases are
 * a repeat booking of the same plate, a missing network, and a wrong pay password followed by a
 * retry.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.ParkDetailTest.next;
import static com.ixdavo.parking.ui.ParkDetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BookSpaceTest extends AppTest {

	/**
	 * Builds the first row from the adapter and reads one of its text views; despite its name, the
	 * second argument is a view id, and row 0 is always the one read.
	 */
	private static String row(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	/** Logs in, opens car park 1 and the booking screen, and picks the plate from the list. */
	private static ReservationParkNum booking() throws IOException {
		login();
		ParkDetailActivity detail = openDetail(1);
		detail.findViewById(R.id.reservation_relative).performClick();
		ReservationParkNum book = next(detail, ReservationParkNum.class);
		book.findViewById(R.id.reservation_shoulistparknum).performClick();
		// The plate chooser is a popup window, so it is found through the application shadow
		// rather than through the activity.
		ListView plates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.showparknum_list);
		plates.performItemClick(null, 0, 0);
		assertEquals("粤B12345", text(book, R.id.reservation_shoulistparknum));
		return book;
	}

	/** Today's check passes: the payment screen with the fee and the balance. */
	private static ReservationParkNumSubmit payment(ReservationParkNum book) {
		book.findViewById(R.id.reservation_submit).performClick();
		ReservationParkNumSubmit pay = next(book, ReservationParkNumSubmit.class);
		// The balance arrives asynchronously, so the fee and balance are checked only once the
		// balance text is non-empty.
		waitFor(() -> text(pay, R.id.appointment_user_balance).length() > 0);
		assertEquals("当前余额：￥200.0", text(pay, R.id.appointment_user_balance));
		assertEquals("￥5.0", text(pay, R.id.reservation_monery));
		return pay;
	}

	@Test
	public void bookFromTheBalanceThenTheSamePlateIsRefused() throws IOException {
		ReservationParkNum book = booking();
		ReservationParkNumSubmit pay = payment(book);
		pay.findViewById(R.id.appointment_ch_ac_mymonery).performClick();
		pay.findViewById(R.id.appointment_submit).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_yepay_pwd)).setText("123456");
		waitFor(() -> pay.isFinishing());
		assertEquals("预约成功", toast());

		// Opens the order list directly with openorder set to 1 to find the order just made.
		Intent orders = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("openorder", 1);
		MyOrderActivity myOrders = Robolectric.buildActivity(MyOrderActivity.class, orders).setup().get();
		ListView list = myOrders.findViewById(R.id.recharge_listview);
		// Footer views count towards the adapter total, so a real order row exists only once the
		// count exceeds the footers.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		assertEquals("市民中心地下停车场", row(list, R.id.bookserviceorder_parkingname));
		assertEquals("预约成功", row(list, R.id.bookserviceorder_status));
		// Accepts a creation time of 00:29 or 00:30 with any seconds, which leaves a window for
		// the order's recorded minute.
		waitFor(() -> row(list, R.id.bookserviceorder_createtime).matches("00:(29|30):\\d\\d"));

		// The booking screen is still open, so submitting the same plate again must be refused.
		// The test waits for the button to be re-enabled, then expects the duplicate message and
		// no new screen.
		book.findViewById(R.id.reservation_submit).performClick();
		waitFor(() -> book.findViewById(R.id.reservation_submit).isEnabled());
		assertEquals("该车辆已有预约，请勿重复预约", toast());
		assertFalse(shadowOf(book).peekNextStartedActivity() != null);
	}

	@Test
	public void weChatAndAlipayLeaveTheBookingUnpaid() throws IOException {
		// Cleared first, so that the wait below sees only a pay request made by this test.
		WXAPIFactory.lastPayReq = null;
		ReservationParkNumSubmit pay = payment(booking());
		pay.findViewById(R.id.appointment_submit).performClick();
		waitFor(() -> WXAPIFactory.lastPayReq != null);
		assertNotNull(WXAPIFactory.lastPayReq.prepayId);
		// Switching to Alipay and submitting again must end in the failure toast. The order info
		// must carry the plate, two ids of 1 and the fee type, and the screen stays open.
		pay.findViewById(R.id.appointment_choose_zfb).performClick();
		pay.findViewById(R.id.appointment_submit).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		assertTrue(PayTask.lastOrderInfo.contains("粤B12345#1#1#预约缴费"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void theBalanceWithoutNetworkAsksToWait() {
		login();
		// With no active network, submitting from the balance must show the no-network message
		// straight away, with no wait.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Opens the payment screen directly, skipping the booking screens, with the plate, a fee
		// of 5 and park id 1 as extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationParkNumSubmit.class)
				.putExtra("reservationparkingnum", "粤B12345").putExtra("reservationserviceprice", 5f).putExtra("reservationparkingid", 1L);
		ReservationParkNumSubmit pay = Robolectric.buildActivity(ReservationParkNumSubmit.class, intent).setup().get();
		pay.findViewById(R.id.appointment_ch_ac_mymonery).performClick();
		pay.findViewById(R.id.appointment_submit).performClick();
		assertEquals("网络不可用，请检查网络设置", toast());
	}

	@Test
	public void aWrongPayPasswordShowsTheServerTextAndRetryBooks() throws IOException {
		ReservationParkNumSubmit pay = payment(booking());
		pay.findViewById(R.id.appointment_ch_ac_mymonery).performClick();
		pay.findViewById(R.id.appointment_submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView password = dialog.findViewById(R.id.input_yepay_pwd);
		password.setText("654321");
		// A wrong password switches the dialog to its pay layout and shows the server's error text
		// in the amount field.
		waitFor(() -> dialog.findViewById(R.id.paytype_linearlayout).getVisibility() == View.VISIBLE);
		assertEquals("支付密码错误", ((TextView) dialog.findViewById(R.id.pay_monery)).getText().toString());
		// Tapping pay_paymonery puts the fee back into that field, and typing the right password
		// then completes the booking.
		dialog.findViewById(R.id.pay_paymonery).performClick();
		assertEquals("￥5.0", ((TextView) dialog.findViewById(R.id.pay_monery)).getText().toString());
		password.setText("123456");
		waitFor(() -> pay.isFinishing());
		assertEquals("预约成功", toast());
	}
}
