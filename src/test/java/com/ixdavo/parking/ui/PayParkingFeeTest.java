/*
 * Exercises paying a parking fee from the car chooser through the quote screen to the result
 * screen, covering balance payment with a wrong password, a fully covered fee, a second quote
 * after paying, quote expiry, WeChat and Alipay, choosing another car, adding a plate and error
 * toasts. Setup and server-side checks post directly to the backend through HttpClientUtil, and
 * balance reads the account balance back. The helpers next and open poll for the activity a screen
 * starts and build it, chooser builds the car chooser with the plates of user 1, and quote logs in
 * and taps through from the chooser to the pay screen. WXAPIFactory.lastPayReq and
 * PayTask.lastOrderInfo are static fields shared across tests, so tests clear them before reading.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.ParkingServer;

import com.alipay.sdk.app.PayTask;
import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayParkingFeeTest extends AppTest {

	private static String post(String url, Map<String, Object> params) throws IOException {
		// Form-posts the parameters encoded as UTF-8 and returns the response body as a string.
		return HttpClientUtil.post(url, params, "UTF-8");
	}

	private static Intent next(Activity from) {
		// A one-element array because the lambda can only capture effectively final locals; it
		// carries the found intent out of the wait condition.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns from the queue, so the loop polls
		// until a start appears and each call consumes that start.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	private static <T extends Activity> T open(Class<T> type, Activity from) {
		// setup drives the built activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(type, next(from)).setup().get();
	}

	/** The car chooser as the parking services tab opens it, with the user's plates. */
	private static ParkfindOrderActivity chooser() throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkfindOrderActivity.class);
		// The chooser reads its plates from the "ad_main" extra, here parsed from the server's
		// plate list for user 1.
		intent.putExtra("ad_main", GsonTools.getPerson(post(Urls.FINDLICENSENNUM, MapTools.findLicensenNum("1.0", 1)), PlatesAdmain.class));
		return Robolectric.buildActivity(ParkfindOrderActivity.class, intent).setup().get();
	}

	private static PayActivity quote() throws IOException {
		login();
		ParkfindOrderActivity chooser = chooser();
		chooser.findViewById(R.id.id_submit_scanner).performClick();
		return open(PayActivity.class, chooser);
	}

	private static String balance() throws IOException {
		// The regex keeps only the balance number, so a body containing "balance":189.0 gives
		// "189.0"; because the leading .* is greedy, the last such field in the body wins.
		return post(Urls.GETUSERINFO, MapTools.requestUserinfo("1.0", 1)).replaceAll(".*\"balance\":([0-9.]+).*", "$1");
	}

	@Test
	public void payFromBalanceAfterWrongPassword() throws IOException {
		PayActivity pay = quote();
		assertEquals("粤B12345", text(pay, R.id.pay_order_licenseNum));
		assertEquals("市民中心地下停车场", text(pay, R.id.pay_parkingPlace));
		assertFalse(text(pay, R.id.pay_enterTime).isEmpty());
		assertEquals("2小时0分钟", text(pay, R.id.pay_useTime));
		assertEquals("16.0元", text(pay, R.id.pay_order_monery));
		assertEquals("5元", text(pay, R.id.id_user_menory));
		// The amount still due is the fee minus the ticket: 16.0 - 5 = 11.0.
		assertEquals("还需支付:￥11.0", text(pay, R.id.pay_payment_amount));
		// The balance line is filled in asynchronously, so the test waits for it rather than
		// asserting at once.
		waitFor(() -> text(pay, R.id.appointment_user_balance).equals("当前余额：￥200.0"));

		pay.findViewById(R.id.appointment_ch_ac_mymonery).performClick();
		pay.findViewById(R.id.pay_now).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The wrong password is answered inside the same dialog, which shows the error text and a
		// cancel option.
		type(dialog.findViewById(R.id.input_yepay_pwd), "654321");
		waitFor(() -> dialog.findViewById(R.id.paytype_linearlayout).getVisibility() == View.VISIBLE);
		assertEquals("支付密码错误", ((TextView) dialog.findViewById(R.id.pay_monery)).getText().toString());
		assertTrue(dialog.findViewById(R.id.pay_calcel).isShown());
		// Retries from the same dialog; the correct password then completes the payment.
		dialog.findViewById(R.id.pay_paymonery).performClick();
		type(dialog.findViewById(R.id.input_yepay_pwd), "123456");

		PayResultActivity result = open(PayResultActivity.class, pay);
		assertEquals("缴费成功", text(result, R.id.wx_payresult_staute));
		assertEquals("15分钟", text(result, R.id.payresult_time));
		// Paying 11.0 from a balance of 200.0 leaves 189.0 on the server.
		assertEquals("189.0", balance());
		// Status 1 appears in the order list only after this payment; the WeChat and Alipay test
		// asserts its absence.
		assertTrue(post(Urls.FINDPARKINGORDERLIST, MapTools.findParkingOrderlist(1, "1.0", 0, 10)).contains("\"status\":1"));
	}

	@Test
	public void ticketCoveringTheFeePaysWithoutPassword() throws IOException {
		// With this entry the quote leaves nothing to pay, so the tap goes straight to the result
		// screen without a password dialog and the balance stays 200.0.
		ParkingServer.carEntered("粤B12345", 4, 60);
		PayActivity pay = quote();
		assertEquals("还需支付:￥0.0", text(pay, R.id.pay_payment_amount));
		pay.findViewById(R.id.pay_now).performClick();
		assertEquals("缴费成功", text(open(PayResultActivity.class, pay), R.id.wx_payresult_staute));
		assertEquals("200.0", balance());
	}

	@Test
	public void quoteAfterPayingShowsTheTimeLeftToLeave() throws IOException {
		ParkingServer.carEntered("粤B12345", 4, 60);
		PayActivity pay = quote();
		pay.findViewById(R.id.pay_now).performClick();
		next(pay);
		ParkfindOrderActivity chooser = chooser();
		chooser.findViewById(R.id.id_submit_scanner).performClick();
		PayActivity again = open(PayActivity.class, chooser);
		// Quoting a car that is already paid closes the pay screen at once and forwards to the
		// result screen.
		assertTrue(again.isFinishing());
		ActivityController<PayResultActivity> result = Robolectric.buildActivity(PayResultActivity.class, next(again)).setup();
		assertEquals("已支付", text(result.get(), R.id.wx_payresult_staute));
		// The time left to leave counts down from at most 30 minutes, so the display is 00:20:00
		// to 00:30:00.
		waitFor(() -> text(result.get(), R.id.payresult_time).matches("00:(2\\d:\\d\\d|30:00)"));
		String shown = text(result.pause().get(), R.id.payresult_time);
		result.resume();
		// A change after resume shows that the countdown runs again once the screen returns from
		// pause.
		waitFor(() -> !text(result.get(), R.id.payresult_time).equals(shown));
		// Drives the activity through the rest of its lifecycle before the test ends.
		result.pause().stop().destroy();
	}

	@Test
	public void quoteRunsOutAfterFiveMinutes() throws IOException {
		PayActivity pay = quote();
		// 301 seconds is one second past the five-minute life of a quote.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
		assertTrue(pay.isFinishing());
		assertEquals("订单无效，请重新查询！", toast());
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() throws IOException {
		// Cleared first so that a value left by an earlier test cannot satisfy the waits below.
		WXAPIFactory.lastPayReq = null;
		PayTask.lastOrderInfo = null;
		PayActivity pay = quote();
		// With no method chosen, paying goes to WeChat.
		pay.findViewById(R.id.pay_now).performClick();
		waitFor(() -> WXAPIFactory.lastPayReq != null);
		assertEquals("Sign=WXPay", WXAPIFactory.lastPayReq.packageValue);

		pay.findViewById(R.id.appointment_choose_zfb).performClick();
		pay.findViewById(R.id.pay_now).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		// Alipay is asked for the amount still due, 11.0, not for the full fee.
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"11.0\""));
		assertFalse(pay.isFinishing());
		// Neither path marks the order as paid on the server.
		assertFalse(post(Urls.FINDPARKINGORDERLIST, MapTools.findParkingOrderlist(1, "1.0", 0, 10)).contains("\"status\":1"));
	}

	@Test
	public void chooseWhichCarToPayFor() throws IOException {
		login();
		post(Urls.ADDLICENSENUM, MapTools.addLicenseNum("1.0", 1, "粤B54321"));
		ParkfindOrderActivity chooser = chooser();
		assertEquals("粤B12345", text(chooser, R.id.choise_parknum));
		chooser.findViewById(R.id.choise_parknum).performClick();
		// Index 1 is the plate added above; it has no parking record yet, hence the toast.
		MyCarsTest.pick((AdapterView<?>) MyCarsTest.popup().findViewById(R.id.showparknum_list), 1);
		chooser.findViewById(R.id.id_submit_scanner).performClick();
		waitFor(() -> "未查到该车辆的停车记录".equals(toast()));

		ParkingServer.carEntered("粤B54321", 2, 90);
		// Once the server records an entry for that plate, the same tap on the same chooser opens
		// its quote.
		chooser.findViewById(R.id.id_submit_scanner).performClick();
		PayActivity pay = open(PayActivity.class, chooser);
		assertEquals("粤B54321", text(pay, R.id.pay_order_licenseNum));
		assertEquals("会展中心停车场", text(pay, R.id.pay_parkingPlace));
	}

	@Test
	public void addingAPlateFromPayingOpensTheQuote() {
		login();
		ParkingServer.carEntered("粤B54321", 1, 30);
		// The findOrder flag makes the add-car screen go on to the quote after saving.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMyCarActivity.class).putExtra("findOrder", true);
		AddMyCarActivity add = Robolectric.buildActivity(AddMyCarActivity.class, intent).setup().get();
		add.findViewById(R.id.cite_abbreviation).performClick();
		View popup = MyCarsTest.popup();
		MyCarsTest.pick((AdapterView<?>) popup.findViewById(R.id.id_city_gridview), 25);
		// Province at grid position 25 and letter at position 1 form the prefix that the quote
		// shows as 粤B54321.
		MyCarsTest.pick((AdapterView<?>) popup.findViewById(R.id.id_abc_gridview), 1);
		type(add.findViewById(R.id.carnum), "54321");
		add.findViewById(R.id.confirmation).performClick();

		PayActivity pay = open(PayActivity.class, add);
		assertEquals("粤B54321", text(pay, R.id.pay_order_licenseNum));
		assertEquals("8.0元", text(pay, R.id.pay_order_monery));
	}

	@Test
	public void payingFromTheBalanceBeforeTheAccountHasLoadedSaysSo() throws IOException {
		login();
		ParkfindOrderActivity chooser = chooser();
		chooser.findViewById(R.id.id_submit_scanner).performClick();
		Intent quote = next(chooser);
		// The screen is built, tapped and checked while this thread holds the ParkingServer class
		// lock, so the balance tap comes before the account data is in.
		synchronized (ParkingServer.class) {
			PayActivity pay = Robolectric.buildActivity(PayActivity.class, quote).setup().get();
			pay.findViewById(R.id.appointment_ch_ac_mymonery).performClick();
			pay.findViewById(R.id.pay_now).performClick();
			assertEquals("网络不可用，请检查网络设置", toast());
		}
	}

	@Test
	public void aRefusedWeChatOrderShowsItsReason() {
		login();
		String order = "{\"code\":1,\"data\":{\"type\":1,\"money\":11.0,\"licenseNum\":\"粤B12345\",\"orderNo\":\"\"}}";
		// The pay screen gets a hand-built order instead of a server quote; the WeChat path then
		// reports the refusal as a toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("parkingorder", GsonTools.getPerson(order, ParkOrder.class));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		pay.findViewById(R.id.pay_now).performClick();
		waitFor(() -> "订单信息有误".equals(toast()));
	}
}
