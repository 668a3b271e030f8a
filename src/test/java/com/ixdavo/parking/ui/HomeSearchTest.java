/*
 * Tests the home screen's search from start to finish. It opens the search screen from the car
 * park list, types a keyword and picks the single suggestion. It then checks that the map
 * fragment's car parks, its markers and the list screen all switch to the car parks around that
 * place. Finally it reopens search from the map's own field to check that the keyword was kept as
 * history, and that clearing the history keeps it hidden on later visits.
 */
package com.ixdavo.parking.ui;

import static com.ixdavo.parking.ui.HomeMapTest.baiduMap;
import static com.ixdavo.parking.ui.HomeMapTest.home;
import static com.ixdavo.parking.ui.HomeMapTest.map;
import static com.ixdavo.parking.ui.HomeMapTest.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.fragment.MapModuleFragment;

public class HomeSearchTest extends AppTest {

	/**
	 * Taps the view, then builds and sets up the activity that the tap started, from the intent
	 * that the shadow of from recorded; the type argument only sets the return type and is not
	 * checked against the intent.
	 */
	static <T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static void pick(ListView list, int position) {
		// Builds the row as the adapter would and clicks it, passing the position as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void suggestionsShowTheCarParksThereOnTheMapAndInTheListAndHistoryIsKept() {
		MainActivity activity = home();
		MapModuleFragment map = map(activity);
		IxdavoParkingList list = open(activity, R.id.location_image_right_list, IxdavoParkingList.class);
		SearchParkActivity search = open(list, R.id.newparklist_text_auto, SearchParkActivity.class);
		ListView suggestions = search.findViewById(R.id.search_park_list);
		type(search.findViewById(R.id.search_park_key), "会展");
		// Typing the keyword must narrow the suggestions to exactly one.
		waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
		TextView area = suggestions.getAdapter().getView(0, null, suggestions).findViewById(R.id.search_area);
		assertEquals("深圳市福田区", area.getText().toString());

		// The old list reference is kept so the wait below ends only when the fragment swaps in a
		// new list object; a change made inside the same list would not end it.
		List<SearchParkingList.Data> before = map.savescreenlist;
		pick(suggestions, 0);
		waitFor(search::isFinishing);
		waitFor(() -> map.savescreenlist != before);
		assertEquals("会展中心停车场", names(map.savescreenlist).get(0));
		// The map holds one marker more than there are car parks, e.g. 4 markers for 3 car parks.
		assertEquals(map.savescreenlist.size() + 1, baiduMap(activity).getMarkers().size());
		assertEquals("会展中心", activity.<TextView> findViewById(R.id.dispay_search_name).getHint().toString());
		ListView lots = list.findViewById(R.id.parklist_list);
		assertEquals(map.savescreenlist.size(), lots.getAdapter().getCount());
		assertEquals("会展中心停车场", ((SearchParkingList.Data) lots.getAdapter().getItem(0)).getName());
		assertEquals("会展中心", list.<TextView> findViewById(R.id.parklist_search_name).getHint().toString());
		// Sorting by the first option still leaves the searched car park on top.
		HomeParkingListTest.sort(list, 0);
		assertEquals("会展中心停车场", ((SearchParkingList.Data) lots.getAdapter().getItem(0)).getName());

		search = open(activity, R.id.map_text_auto, SearchParkActivity.class);
		ListView history = search.findViewById(R.id.save_historical_record);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Footer rows are subtracted so only saved searches count; the one search above gives one
		// entry.
		assertEquals(1, history.getAdapter().getCount() - history.getFooterViewsCount());
		assertEquals("会展中心", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.text_seach_name)).getText().toString());
		search.findViewById(R.id.text_rout).performClick();
		// The tap hides the history, and the screen reopened below starts with it hidden, so the
		// clearing outlasts that screen.
		assertEquals(View.GONE, history.getVisibility());
		search = open(activity, R.id.map_text_auto, SearchParkActivity.class);
		assertEquals(View.GONE, search.findViewById(R.id.save_historical_record).getVisibility());
	}
}
