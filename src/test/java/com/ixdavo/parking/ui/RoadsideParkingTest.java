/*
 * Tests roadside parking by berth number: a known berth loads its fee rules and lets parking
 * start, while an unknown berth brings up a fail dialog that clears the input. Starting closes the
 * screen and opens the order list on the parking tab. There the new order shows as running, with
 * its berth and a live timer.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.request.MapTools;

public class RoadsideParkingTest extends LoggedInTest {

	@Test
	public void startOnABerthOpensTheRunningOrder() throws Exception {
		// Adds a second plate so the plate picker has an entry at index 1.
		post(Urls.ADDLICENSENUM, MapTools.addLicenseNum("1.0", userId(), "粤B54321"));
		RoadsideParkingActivity roadside = open(RoadsideParkingActivity.class, plates(RoadsideParkingActivity.class));
		assertEquals("粤B12345", text(roadside, R.id.roadside_myparkingnum));
		// Typing a berth number looks it up and shows that berth's rules.
		type(roadside.findViewById(R.id.input_berth__number), "100101");
		View rules = roadside.findViewById(R.id.roadside_parkingrul_linearlayout);
		waitFor(() -> rules.getVisibility() == View.VISIBLE);
		ListView list = roadside.findViewById(R.id.roadside_listview);
		assertEquals("1、每小时3元，不足1小时按1小时计", text(row(list, 0), R.id.roadside_item_text));
		assertTrue(roadside.findViewById(R.id.roadsidepark_start).isEnabled());
		pickPlate(roadside, R.id.roadside_myparkingnum, 1);
		// Changing the plate disables start until the berth number is entered again.
		assertFalse(roadside.findViewById(R.id.roadsidepark_start).isEnabled());
		type(roadside.findViewById(R.id.input_berth__number), "100101");
		waitFor(() -> roadside.findViewById(R.id.roadsidepark_start).isEnabled());

		roadside.findViewById(R.id.roadsidepark_start).performClick();
		waitFor(roadside::isFinishing);
		MyOrderActivity orders = next(roadside, MyOrderActivity.class);
		assertEquals(R.id.my_order_tab_park, orders.<android.widget.RadioGroup> findViewById(R.id.my_order_tabs).getCheckedRadioButtonId());
		ListView parkOrders = orderList(orders, 1);
		// The list loads asynchronously; the timer shows under ten minutes since the order
		// started.
		waitFor(() -> rows(parkOrders) == 1 && text(row(parkOrders, 0), R.id.myparkorder_gointime).matches("计时:00:0\\d:\\d\\d"));
		View order = row(parkOrders, 0);
		assertEquals("进行中", text(order, R.id.myparkorder_status));
		assertEquals("泊位号：100101", text(order, R.id.myparkorder_paytype));
	}

	@Test
	public void unknownBerthGetsTheFailDialog() throws Exception {
		RoadsideParkingActivity roadside = open(RoadsideParkingActivity.class, plates(RoadsideParkingActivity.class));
		type(roadside.findViewById(R.id.input_berth__number), "999999");
		// Waits until the latest dialog is the berth-failure one, since another dialog may be the
		// latest at first.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.berthnum_fail_info) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("泊位号不存在", ((TextView) dialog.findViewById(R.id.berthnum_fail_info)).getText().toString());
		dialog.findViewById(R.id.request_input_dertalnumber).performClick();
		assertEquals("", text(roadside, R.id.input_berth__number));
		// Re-entering clears the field and leaves start disabled.
		assertFalse(roadside.findViewById(R.id.roadsidepark_start).isEnabled());
	}
}
