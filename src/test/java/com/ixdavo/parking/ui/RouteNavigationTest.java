/*
 * Checks the route reached from a park's detail screen: the map centre, the step list, the switch
 * to the list page and the hand-off to the navigator. It reuses ParkDetailTest's openDetail and
 * next. It reads the two fragments of RoutMainFragmentActivity by index 0 and 1, so it relies on
 * the map fragment being added before the step list.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.ParkDetailTest.next;
import static com.ixdavo.parking.ui.ParkDetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.map.MapView;
import com.ixdavo.AppTest;
import com.ixdavo.R;

public class RouteNavigationTest extends AppTest {

	@Test
	public void goThereShowsTheRouteOnMapAndListThenNavigates() throws IOException {
		ParkDetailActivity detail = openDetail(1);
		detail.findViewById(R.id.park_info_gofrom).performClick();
		RoutMainFragmentActivity route = next(detail, RoutMainFragmentActivity.class);
		Fragment map = route.getSupportFragmentManager().getFragments().get(0);
		Fragment steps = route.getSupportFragmentManager().getFragments().get(1);
		ListView list = steps.getView().findViewById(R.id.location_rout_list);
		waitFor(() -> list.getAdapter() != null);
		MapView mapView = map.getView().findViewById(R.id.bmapView);
		// The map must centre halfway between latitude 22.5445 and the device latitude from
		// Places.device().
		assertEquals((22.5445 + Places.device().latitude) / 2, mapView.getMap().getMapStatus().target.latitude, 1e-6);
		// Three rows are expected: the start, a single straight-ahead step with its metres, and
		// the arrival at the car park.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("起点(我的位置)", rowText(list, 0));
		assertTrue(rowText(list, 1).matches("向.+直行\\d+米"));
		assertEquals("到达终点(市民中心地下停车场)", rowText(list, 2));

		route.findViewById(R.id.routmain_list).performClick();
		assertEquals(1, ((ViewPager) route.findViewById(R.id.location_pager)).getCurrentItem());

		route.findViewById(R.id.titleRight).performClick();
		BNavigatorActivity navigator = next(route, BNavigatorActivity.class);
		// The navigator names its start by the address of the place nearest to the device, the
		// same place the location client reports.
		assertEquals(Places.nearest(Places.device()).address + " → 市民中心地下停车场", text(navigator, R.id.navi_route));
		waitFor(() -> text(navigator, R.id.navi_steps).length() > 0);
		// The navigator's steps must repeat the middle step that the route list showed.
		assertTrue(text(navigator, R.id.navi_steps).contains(rowText(list, 1)));
	}

	/**
	 * Rows are built through the adapter's getView with no view to reuse, so the text can be read
	 * whether or not the ListView has laid out its children.
	 */
	private static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_delete)).getText().toString();
	}
}
