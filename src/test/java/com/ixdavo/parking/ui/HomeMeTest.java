/*
 * Tests the account tab of the main screen: its logged-out and logged-in looks, the screen each
 * list row opens, and the ways a session ends. me builds the main screen and switches to the tab.
 * row taps a list row and, when given a screen type, waits for the started intent and checks it.
 * Two tests hold the ParkingServer lock, or route one request path to an unreachable proxy, to
 * control how the account loads.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.HomeMapTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.ParkingServer;

import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.service.MyPushIntentService;

public class HomeMeTest extends AppTest {

	private static MainActivity me() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.main_tab_me).performClick();
		// The tab's list view exists only after the switch, so the test waits for it.
		waitFor(() -> activity.findViewById(R.id.myself_listView) != null);
		return activity;
	}

	private static String text(MainActivity activity, int id) {
		return activity.<TextView> findViewById(id).getText().toString();
	}

	private static Intent row(MainActivity activity, int position, Class<?> type) {
		ListView rows = activity.findViewById(R.id.myself_listView);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		// A null type is for rows whose result the caller checks itself, through the toast or the
		// next intent.
		return type == null ? null : started(activity, type);
	}

	@Test
	public void loginShowsTheAccountAndEachRowOpensItsScreen() {
		MainActivity activity = me();
		assertEquals("登录/注册", text(activity, R.id.myself_tologin));
		activity.findViewById(R.id.myself_tologin).performClick();
		started(activity, LoginActivity.class);

		login();
		// Waits until the coupon count is visible before reading the account values.
		waitFor(() -> activity.findViewById(R.id.myself_couponsnum).getVisibility() == View.VISIBLE);
		assertEquals("车主", text(activity, R.id.myself_tologin));
		assertEquals("200.0", text(activity, R.id.myself_balancenum));
		assertEquals("1000", text(activity, R.id.myself_integralnum));
		assertEquals("1", text(activity, R.id.myself_couponsnum));

		assertEquals(1, row(activity, 0, MyOrderActivity.class).getIntExtra("openorder", 0));
		row(activity, 1, MyCarActivity.class);
		// Row 2 opens no screen; it shows a custom toast whose text view is read directly.
		row(activity, 2, null);
		assertEquals("敬请期待！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_name)).getText().toString());
		row(activity, 3, ShakeGetTicketActivity.class);
		assertTrue(row(activity, 4, MyAccountActivity.class).hasExtra("myuserinfo"));
		// Row 5 starts a chooser that wraps a send intent, which is not a screen of the app, so it
		// is checked by its actions.
		row(activity, 5, null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, chooser.<Intent> getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		row(activity, 6, SettingActivity.class);
	}

	@Test
	public void aSessionEndedElsewhereOrAPushLogoutReturnsToTheLoggedOutLook() {
		login();
		// Resetting the server ends the session, so the fresh main screen must clear the stored id
		// and show the logged-out label.
		ParkingServer.reset();
		MainActivity activity = me();
		waitFor(() -> StringHelper.isEmptyString(GetUUIDUserId.getMyUUID(activity)));
		assertEquals("登录/注册", text(activity, R.id.myself_tologin));

		login();
		waitFor(() -> text(activity, R.id.myself_tologin).equals("车主"));
		// A push body carrying custom data with code 1; handling it must log out the screen that
		// is already open.
		Intent push = new Intent().putExtra("body", "{\"title\":\"下线通知\",\"text\":\"账号在别处登录\",\"custom\":\"{\\\"code\\\":1,\\\"data\\\":\\\"账号在别处登录\\\"}\"}");
		Robolectric.buildIntentService(MyPushIntentService.class, push).create().handleIntent();
		waitFor(() -> text(activity, R.id.myself_tologin).equals("登录/注册"));
		assertEquals(View.GONE, activity.findViewById(R.id.myself_balancenum).getVisibility());
		assertTrue(StringHelper.isEmptyString(GetUUIDUserId.getMyUUID(activity)));
	}

	@Test
	public void theBalanceTappedBeforeTheAccountHasLoadedOpensNoBalance() {
		login();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The balance row is tapped while the server lock is held, before the account can load, so
		// login must open. The balance appears once the lock is released.
		synchronized (ParkingServer.class) {
			activity.findViewById(R.id.main_tab_me).performClick();
			waitFor(() -> activity.findViewById(R.id.myself_listView) != null);
			activity.findViewById(R.id.mybalance_layout).performClick();
		}
		started(activity, LoginActivity.class);
		waitFor(() -> text(activity, R.id.myself_balancenum).equals("200.0"));
	}

	@Test
	public void aFailedTicketCountKeepsTheUserLoggedIn() {
		login();
		ProxySelector proxies = ProxySelector.getDefault();
		// Sends only the ticket-count path to port 1 on localhost, so that single request fails
		// while every other request uses the previous selector.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return uri.getPath().endsWith("getParkingTicketNum")
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			MainActivity activity = me();
			waitFor(() -> text(activity, R.id.myself_tologin).equals("车主"));
			// Waits for either the failure toast or a logout. The asserts that follow then make a
			// logout fail the test instead of hanging it.
			waitFor(() -> "服务器请求失败，请稍后再试".equals(toast()) || text(activity, R.id.myself_tologin).equals("登录/注册"));
			assertEquals("车主", text(activity, R.id.myself_tologin));
			assertEquals("200.0", text(activity, R.id.myself_balancenum));
			assertTrue(StringHelper.notEmptyString(GetUUIDUserId.getMyUUID(activity)));
		} finally {
			// The proxy selector is process-wide, so it is restored even when an assertion fails.
			ProxySelector.setDefault(proxies);
		}
	}
}
