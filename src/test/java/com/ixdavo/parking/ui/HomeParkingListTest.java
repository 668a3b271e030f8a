/*
 * Tests the list screen opened from the home map: the five car parks with their distance, price
 * and spaces, two sort orders, and the row actions that open the detail, navigation and route
 * screens. listening counts the broadcast receivers declared inside a given screen class, and the
 * balance test uses it too. Here it checks that a destroyed list leaves no searchaction receiver.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.HomeMapTest.home;
import static com.ixdavo.parking.ui.HomeMapTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SearchParkingList;

public class HomeParkingListTest extends AppTest {

	private static List<String> names(ListView lots) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lots.getAdapter().getCount(); i++) {
			// Reads each car park's name from the adapter's items, in adapter order.
			names.add(((SearchParkingList.Data) lots.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** How many receivers of the screen are registered for the action. */
	static long listening(Class<?> screen, String action) {
		// Receivers are matched by their enclosing class, so only inner or anonymous receivers
		// declared in the screen count; a top-level receiver class has no enclosing class and is
		// never counted.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).stream()
				.filter(receiver -> receiver.getClass().getEnclosingClass() == screen).count();
	}

	static void sort(IxdavoParkingList list, int position) {
		list.findViewById(R.id.parklist_linear_park_distance).performClick();
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.car_choice_list);
		choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
	}

	@Test
	public void listShowsTheCarParksSortsAndOpensDetailAndNavigation() {
		MainActivity home = home();
		home.findViewById(R.id.location_image_right_list).performClick();
		// The list is built from the intent the home screen started, through a controller, so it
		// can be destroyed at the end.
		ActivityController<IxdavoParkingList> screen = Robolectric.buildActivity(IxdavoParkingList.class, shadowOf(home).getNextStartedActivity()).setup();
		IxdavoParkingList list = screen.get();
		ListView lots = list.findViewById(R.id.parklist_list);
		assertEquals(Arrays.asList("市民中心地下停车场", "福中路路边停车", "会展中心停车场", "岗厦地铁站停车场", "福田体育公园停车场"), names(lots));
		View row = lots.getAdapter().getView(0, null, lots);
		assertEquals("194m", text(row, R.id.distance));
		assertEquals("价格:8.0元/小时", text(row, R.id.parkPrice));
		assertEquals("车位:120/500", text(row, R.id.parkSpace));

		sort(list, 1);
		// The first listing is read before any sort; options 1 and 2 each give their own order of
		// the same five lots.
		assertEquals(Arrays.asList("福中路路边停车", "福田体育公园停车场", "岗厦地铁站停车场", "市民中心地下停车场", "会展中心停车场"), names(lots));
		sort(list, 2);
		assertEquals(Arrays.asList("会展中心停车场", "市民中心地下停车场", "福田体育公园停车场", "福中路路边停车", "岗厦地铁站停车场"), names(lots));

		// After the second sort, row 1 is the first lot of the original listing, so the detail
		// intent must carry it.
		lots.performItemClick(lots.getAdapter().getView(1, null, lots), 1, 1);
		SearchParkingList.Data lot = started(list, ParkDetailActivity.class).getParcelableExtra("parkdetailinfo");
		assertEquals("市民中心地下停车场", lot.getName());

		// Row 0 after the second sort is the lot whose name navigation must receive.
		lots.getAdapter().getView(0, null, lots).findViewById(R.id.park_nagi).performClick();
		assertEquals("会展中心停车场", started(list, BNavigatorActivity.class).getStringExtra("end_name"));
		lots.getAdapter().getView(0, null, lots).findViewById(R.id.linear_park_line).performClick();
		started(list, RoutMainFragmentActivity.class);
		// Once the screen is destroyed, none of its searchaction receivers may remain.
		screen.pause().stop().destroy();
		assertEquals(0, listening(IxdavoParkingList.class, "searchaction"));
	}
}
