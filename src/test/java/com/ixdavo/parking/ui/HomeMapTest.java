/*
 * Tests the home map: five nearby car parks shown as markers and a pager of cards, marker taps and
 * page changes that swap marker icons, and card buttons that start the detail, navigation and
 * booking screens. The static helpers are shared with the other home tests. home resets the static
 * filter values first, so every caller starts from the same search. A second test checks that a
 * search still pending when the screen is destroyed does not stay in the request queue.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import backend.ParkingServer;

import com.ixdavo.AppTest;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.fragment.MapModuleFragment;
import com.ixdavo.parking.utils.CacheBean;

public class HomeMapTest extends AppTest {

	static MapModuleFragment map(MainActivity activity) {
		// The fragment is looked up by a tag equal to its class name.
		return (MapModuleFragment) activity.getFragmentManager().findFragmentByTag(MapModuleFragment.class.getName());
	}

	static BaiduMap baiduMap(MainActivity activity) {
		return activity.<MapView> findViewById(R.id.map_bmapView).getMap();
	}

	/** The home screen once the location fix has come and the car parks around it are loaded. */
	static MainActivity home() {
		// Resets the static filters to a distance of 5000 and zeros for the rest, so the search
		// does not depend on what an earlier test picked.
		CacheBean.Distance = 5000;
		CacheBean.price = 0;
		CacheBean.remainParkNum = 0;
		IxdavoParkingList.select1 = IxdavoParkingList.select2 = IxdavoParkingList.select3 = 0;
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A non-null list is taken as the sign that the first search has completed.
		waitFor(() -> map(activity).savescreenlist != null);
		return activity;
	}

	static List<String> names(List<SearchParkingList.Data> lots) {
		List<String> names = new ArrayList<>();
		for (SearchParkingList.Data lot : lots) {
			names.add(lot.getName());
		}
		return names;
	}

	static View card(ViewPager pager, int position) {
		// Pages are tagged with their position and exist only once the pager has laid them out, so
		// the test waits for the tag.
		waitFor(() -> pager.findViewWithTag(position) != null);
		return pager.findViewWithTag(position);
	}

	static Intent started(Activity activity, Class<?> type) {
		// Waits for a started intent, then pops it and checks its target, so the next call sees
		// only a later start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void nearbyCarParksShowAsMarkersAndCardsThatOpenDetailRouteAndBooking() {
		login();
		MainActivity activity = home();
		MapModuleFragment map = map(activity);
		assertEquals(Arrays.asList("市民中心地下停车场", "福中路路边停车", "会展中心停车场", "岗厦地铁站停车场", "福田体育公园停车场"),
				names(map.savescreenlist));
		List<Marker> markers = baiduMap(activity).getMarkers();
		assertEquals(5, markers.size());
		ViewPager pager = activity.findViewById(R.id.ad_viewpage);
		assertEquals(5, pager.getAdapter().getCount());
		// The card pager stays hidden until a marker is tapped.
		assertEquals(View.GONE, pager.getVisibility());

		// Icons are compared by identity. The tapped marker gets a new icon, and moving to page 0
		// restores marker 2's icon and changes marker 0's.
		BitmapDescriptor plain = markers.get(2).getIcon(), first = markers.get(0).getIcon();
		baiduMap(activity).tap(markers.get(2));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getCurrentItem());
		assertNotSame(plain, markers.get(2).getIcon());

		pager.setCurrentItem(0);
		assertSame(plain, markers.get(2).getIcon());
		assertNotSame(first, markers.get(0).getIcon());
		View card = card(pager, 0);
		assertEquals("市民中心地下停车场", ((TextView) card.findViewById(R.id.park_name)).getText().toString());
		assertEquals("194m", ((TextView) card.findViewById(R.id.park_distance_viewpager)).getText().toString());

		card.findViewById(R.id.showparkingdetial_layout).performClick();
		SearchParkingList.Data lot = started(activity, ParkDetailActivity.class).getParcelableExtra("parkdetailinfo");
		assertEquals(1, lot.getParkingId());

		card.findViewById(R.id.navigation_layout_view).performClick();
		assertEquals("市民中心地下停车场", started(activity, BNavigatorActivity.class).getStringExtra("end_name"));

		card.findViewById(R.id.reservation_parking_layout).performClick();
		Intent booking = started(activity, ReservationParkNum.class);
		lot = booking.getParcelableExtra("myreservationparkingdata");
		assertEquals(1, lot.getParkingId());
	}

	@Test
	public void carParksArrivingAfterTheHomeScreenClosedAreDropped() {
		CacheBean.SaveFirstLocationInfo = null;
		// The screen is created and destroyed while the ParkingServer class lock is held, so
		// destroy comes before the server side can take that lock.
		synchronized (ParkingServer.class) {
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			// The first location fix shows that the screen has got as far as searching.
			waitFor(() -> CacheBean.SaveFirstLocationInfo != null);
			home.pause().stop().destroy();
		}
		waitFor(() -> {
			boolean[] left = {false};
			// cancelAll is used only to visit the queue: the filter returns false, so nothing is
			// cancelled, and it records whether any searchparkinglist request is still queued.
			MyApplication.getRequestQueue().cancelAll(request -> {
				left[0] |= "searchparkinglist".equals(request.getTag());
				return false;
			});
			return !left[0];
		});
	}
}
