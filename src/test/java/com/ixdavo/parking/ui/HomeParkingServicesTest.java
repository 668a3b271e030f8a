/*
 * Tests the parking-service tab's four rows. Before login the first opens login; after login the
 * rows open the car list, find-car, roadside and pay screens with the user's plate and order. With
 * the plate unbound, the first and last rows lead to adding a car. tap only clicks a row, while
 * row also waits for the started screen and checks it. The other tests end the session before a
 * price query, and leave the screen while the plate request is held.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.HomeMapTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.ParkingServer;

import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.MapTools;

public class HomeParkingServicesTest extends AppTest {

	private static Intent row(MainActivity activity, int position, Class<?> type) {
		tap(activity, position);
		return started(activity, type);
	}

	private static void tap(MainActivity activity, int position) {
		ListView rows = activity.findViewById(R.id.parking_service_listview);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	private static MainActivity services(MainActivity activity) {
		activity.findViewById(R.id.main_tab_parking).performClick();
		waitFor(() -> activity.findViewById(R.id.parking_service_listview) != null);
		return activity;
	}

	@Test
	public void rowsOpenLoginAddCarOrTheParkingFindCarRoadsideAndPayScreens() throws IOException {
		MainActivity activity = services(Robolectric.setupActivity(MainActivity.class));
		ListView rows = activity.findViewById(R.id.parking_service_listview);
		assertEquals(4, rows.getAdapter().getCount());
		// The fourth row is checked by its label.
		assertEquals("缴费", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.id_park_service_text)).getText().toString());
		row(activity, 0, LoginActivity.class);

		login();
		PlatesAdmain plates = (PlatesAdmain) row(activity, 0, MyParkingActivity.class).getSerializableExtra("myparknumlist");
		assertEquals("粤B12345", plates.getData().get(0).getLicenseNum());
		row(activity, 1, FindCarActivity.class);
		row(activity, 2, RoadsideParkingActivity.class);
		ParkOrder order = (ParkOrder) row(activity, 3, PayActivity.class).getSerializableExtra("parkingorder");
		assertEquals("粤B12345", order.getData().getLicenseNum());

		// Unbinding the plate through a direct server call makes rows 0 and 3 lead to the add-car
		// screen, and row 3 passes findOrder as true.
		HttpClientUtil.post(Urls.UNDIND, MapTools.undind("1.0", 1, 11), "UTF-8");
		row(activity, 0, AddMyCarActivity.class);
		assertTrue(row(activity, 3, AddMyCarActivity.class).getBooleanExtra("findOrder", false));
	}

	@Test
	public void aPriceQueryRefusedForAnEndedSessionClosesTheQueryDialog() {
		login();
		// Resetting the server and clearing the client's UUID get the price query refused; the
		// dialog shown on the tap must then close.
		ParkingServer.reset();
		HttpClientUtil.UUID = null;
		MainActivity activity = services(Robolectric.setupActivity(MainActivity.class));
		tap(activity, 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingBeforeThePlatesArriveOpensNothing() throws InterruptedException {
		login();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		services(home.get());
		// The row is tapped and the screen destroyed while the server lock is held, so the plates
		// can only arrive after destroy.
		synchronized (ParkingServer.class) {
			tap(home.get(), 0);
			home.pause().stop().destroy();
		}
		// After the pending requests end, idling the main looper runs their callbacks; the test
		// passes if running them throws nothing.
		endRequests();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
