/*
 * Tests the user's plate list and the add screen it starts. Plates are added through popups that
 * pick the prefix and the car type, then modified or deleted from a long-press menu. Because both
 * screens are built separately, the add screen's result is handed back by hand through request and
 * returnResult, so started must run before returnResult. Two further cases cover a list that
 * failed to load offline and a server that cannot be reached.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavo.AppTest;
import com.ixdavo.R;

public class MyCarsTest extends AppTest {

	/**
	 * Waits for laid-out children, then clicks the child at position minus the first visible one,
	 * e.g. position 25 with 20 first visible clicks child 5.
	 */
	static void pick(AdapterView<?> list, int position) {
		waitFor(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/**
	 * Only the most recently shown popup is returned, so call this right after the tap that shows
	 * the wanted one.
	 */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Reads the "number" entry of each row's map; with no adapter yet it returns an empty list, so
	 * wait conditions can run before the list loads.
	 */
	private static List<String> plates(MyCarActivity activity) {
		ListView list = activity.findViewById(R.id.my_carnum);
		List<String> plates = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			plates.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("number"));
		}
		return plates;
	}

	/**
	 * A fresh screen that loads the list itself, returned only once exactly count plates are
	 * shown.
	 */
	private static MyCarActivity listed(int count) {
		MyCarActivity activity = Robolectric.setupActivity(MyCarActivity.class);
		waitFor(() -> plates(activity).size() == count);
		return activity;
	}

	private Intent request;

	/**
	 * Keeps the started intent in request, because returnResult must hand the result back against
	 * that same request.
	 */
	private AddMyCarActivity started(Activity from) {
		request = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(AddMyCarActivity.class, request).setup().get();
	}

	private static void confirm(AddMyCarActivity add, String number) {
		type(add.findViewById(R.id.carnum), number);
		add.findViewById(R.id.confirmation).performClick();
	}

	/**
	 * Feeds the finished add screen's result code and intent to the list screen, which would not
	 * receive them otherwise.
	 */
	private void returnResult(MyCarActivity activity, AddMyCarActivity add) {
		waitFor(add::isFinishing);
		shadowOf(activity).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	/**
	 * Broadcast counts only grow, so callers take broadcasts() before the action and this waits
	 * for at least one more.
	 */
	private static void unbound(int broadcasts) {
		waitFor(() -> broadcasts() > broadcasts);
	}

	private static int broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
	}

	private static void longPressMenu(MyCarActivity activity, int position, int item) {
		ListView list = activity.findViewById(R.id.my_carnum);
		waitFor(() -> list.getChildCount() > position);
		// The long-click listener is called directly; in the test, menu item 0 opens the edit
		// screen and item 1 deletes the plate.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_items), item);
	}

	/** Takes the device off the network, or puts it back on. */
	static void network(boolean on) {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void addModifyAndDeletePlates() {
		login();
		MyCarActivity activity = listed(1);
		assertEquals("[粤B12345]", plates(activity).toString());

		activity.findViewById(R.id.add_carnum).performClick();
		AddMyCarActivity add = started(activity);
		add.findViewById(R.id.cite_abbreviation).performClick();
		View popup = popup();
		// City 25 and letter 1 give the prefix that later plates carry; without these picks the
		// offline test gets a different prefix.
		pick((AdapterView<?>) popup.findViewById(R.id.id_city_gridview), 25);
		pick((AdapterView<?>) popup.findViewById(R.id.id_abc_gridview), 1);
		add.findViewById(R.id.city_type).performClick();
		pick((AdapterView<?>) popup(), 2);
		assertEquals("新能源汽车", ((TextView) add.findViewById(R.id.city_type)).getText().toString());
		confirm(add, "12345");
		// A number that is already bound is refused with a toast, which appears only after a wait.
		waitFor(() -> "该车牌号已添加".equals(toast()));
		confirm(add, "");
		// An empty number is refused at once, with no wait.
		assertEquals("绑定车牌号为空！", toast());
		confirm(add, "A8888");
		returnResult(activity, add);
		assertEquals("[粤B12345, 粤BA8888]", plates(activity).toString());

		longPressMenu(activity, 1, 0);
		add = started(activity);
		assertEquals("修改车牌", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
		confirm(add, "C9999");
		// The count is taken before the result is handed back, since the broadcast that ends the
		// wait follows the result.
		int sent = broadcasts();
		returnResult(activity, add);
		unbound(sent);
		assertEquals("[粤B12345, 粤BC9999]", plates(activity).toString());

		sent = broadcasts();
		longPressMenu(activity, 0, 1);
		unbound(sent);
		assertEquals("[粤BC9999]", plates(activity).toString());
		// A newly built screen loads from the server, so the deletion must have been stored there
		// and not only in this list.
		assertEquals("[粤BC9999]", plates(listed(1)).toString());
	}

	@Test
	public void aPlateAddedAfterTheListFailedToLoadIsShown() {
		login();
		network(false);
		MyCarActivity activity = Robolectric.setupActivity(MyCarActivity.class);
		network(true);
		activity.findViewById(R.id.add_carnum).performClick();
		AddMyCarActivity add = started(activity);
		confirm(add, "A8888");
		returnResult(activity, add);
		// The plate still shows up even though the first load failed while offline; it carries the
		// default prefix, as no picks were made.
		assertEquals("[京AA8888]", plates(activity).toString());
	}

	@Test
	public void aPlateThatCannotReachTheServerIsReported() {
		login();
		AddMyCarActivity add = Robolectric.setupActivity(AddMyCarActivity.class);
		// Proxy port 1 makes the request fail; afterwards the confirm button is still enabled.
		System.setProperty("https.proxyPort", "1");
		confirm(add, "A8888");
		waitFor(() -> "服务器请求失败，请稍后再试".equals(toast()));
		assertTrue(add.findViewById(R.id.confirmation).isEnabled());
	}
}
