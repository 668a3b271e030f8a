/*
 * Drives the home map's distance, price and area filters, the traffic toggle, the locate button
 * and a pan of the map, checking which car parks stay and that each has one marker. pick opens a
 * filter popup, chooses an entry and waits for the fragment to replace its list. The expected
 * lists assume that earlier choices stay in force, so each assertion depends on the ones before
 * it.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.HomeMapTest.baiduMap;
import static com.ixdavo.parking.ui.HomeMapTest.home;
import static com.ixdavo.parking.ui.HomeMapTest.map;
import static com.ixdavo.parking.ui.HomeMapTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.fragment.MapModuleFragment;

public class HomeMapFiltersTest extends AppTest {

	private static List<String> pick(MainActivity activity, int filter, int position) {
		MapModuleFragment map = map(activity);
		// The wait compares by reference, so it ends only when a new list object replaces this
		// one, not when the old one changes.
		List<SearchParkingList.Data> before = map.savescreenlist;
		activity.findViewById(filter).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.car_choice_list);
		// Passes the built row view as the clicked view, as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitFor(() -> map.savescreenlist != before);
		// Each car park kept in the list must have exactly one marker.
		assertEquals(map.savescreenlist.size(), baiduMap(activity).getMarkers().size());
		return names(map.savescreenlist);
	}

	@Test
	public void filtersNarrowTheCarParksTrafficTogglesLocateAndPanReload() throws Exception {
		MainActivity activity = home();
		assertEquals(Arrays.asList("市民中心地下停车场", "福中路路边停车"), pick(activity, R.id.linear_park_distance, 1));
		ListView filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.car_choice_list);
		// Row 0 was not picked, so its text must show the unselected colour.
		TextView unpicked = filter.getAdapter().getView(0, null, filter).findViewById(R.id.text_selsectCarLicense);
		assertEquals(activity.getResources().getColor(R.color.selector_name), unpicked.getCurrentTextColor());
		// After the distance pick, the map zoom is expected to be 18.
		assertEquals(18, baiduMap(activity).getMapStatus().zoom, 0);
		assertEquals(Arrays.asList("福中路路边停车"), pick(activity, R.id.location_park_price, 1));
		assertEquals(Arrays.asList("福中路路边停车", "市民中心地下停车场"), pick(activity, R.id.location_park_price, 0));
		assertEquals(Arrays.asList("市民中心地下停车场"), pick(activity, R.id.park_area, 1));

		activity.findViewById(R.id.image_map_traffic).performClick();
		assertTrue(baiduMap(activity).isTrafficEnabled());
		activity.findViewById(R.id.image_map_traffic).performClick();
		assertFalse(baiduMap(activity).isTrafficEnabled());

		MapModuleFragment map = map(activity);
		List<SearchParkingList.Data> before = map.savescreenlist;
		// Locate clears the markers at once, then reloads the list around the location.
		activity.findViewById(R.id.image_icon_location).performClick();
		assertTrue(baiduMap(activity).getMarkers().isEmpty());
		waitFor(() -> map.savescreenlist != before);
		assertEquals(Arrays.asList("市民中心地下停车场"), names(map.savescreenlist));
		assertEquals(1, baiduMap(activity).getMarkers().size());

		// the last load was more than 8 s ago
		java.lang.reflect.Field loaded = MapModuleFragment.class.getDeclaredField("toastTime");
		loaded.setAccessible(true);
		// toastTime is private, so it is set through reflection; zero makes the next map move look
		// due for a reload.
		loaded.setLong(map, 0);
		List<SearchParkingList.Data> centred = map.savescreenlist;
		// Panning to the place named in Places at zoom 17 must replace the list with the single
		// car park there.
		baiduMap(activity).setMapStatus(MapStatusUpdateFactory.newLatLngZoom(Places.named("会展中心").location, 17));
		waitFor(() -> map.savescreenlist != centred);
		assertEquals(Arrays.asList("会展中心停车场"), names(map.savescreenlist));
	}
}
