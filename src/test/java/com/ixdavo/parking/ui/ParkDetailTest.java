/*
 * Tests a car park's detail screen, which is opened with the extras that the map's card passes.
 * openDetail sets the cached device fix and address, queries the car parks around that fix within
 * 5000, and sets up the screen for the one with the given id. The test checks the texts, the rules
 * list, ratings and comments, and that a banner photo opens the gallery on that photo. It also
 * checks that the comment button opens the full comment list.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.Places;
import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.fragment.ScreenData;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.utils.CacheBean;

public class ParkDetailTest extends AppTest {

	/** Opens the detail of a car park found around the device fix, with the extras the map's card passes. */
	static ParkDetailActivity openDetail(long parkingId) throws IOException {
		// Both cached positions are set to the device fix, so the detail screen measures from the
		// same point that the query uses.
		CacheBean.SaveFirstLocationInfo = CacheBean.MoveMapGetLatLng = Places.device();
		SharedPreferencesHelper.setString(RuntimeEnvironment.getApplication(), Context.MODE_PRIVATE, "locationaddress",
				Places.nearest(Places.device()).address);
		SearchParkingList reply = GsonTools.getPerson(HttpClientUtil.post(Urls.FINDPARKINGLIST, MapTools.findparkinglist(
				Places.device().longitude, Places.device().latitude, "1.0", 5000, 0, 0, "深圳市", "福田区"), "UTF-8"),
				SearchParkingList.class);
		// Only car parks that pass the ScreenData filter can be opened; if none has the id, the
		// test fails with that id in the message.
		for (SearchParkingList.Data data : ScreenData.GetIxdavoInfo(reply)) {
			if (data.getParkingId() == parkingId) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class);
				intent.putExtra("parkdetailinfo", (Parcelable) data);
				return Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
			}
		}
		throw new AssertionError("no car park " + parkingId);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-element array lets the lambda store the intent it polled, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		// Waits until some activity has been started, because the tap may start it only after
		// background work.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	@Test
	public void detailShowsTheCarParkPhotosRatingsAndComments() throws IOException {
		ParkDetailActivity detail = openDetail(1);
		assertEquals("市民中心地下停车场", text(detail, R.id.parklist_item_parkname));
		assertEquals("深圳市福田区福中三路市民中心B1层", text(detail, R.id.parklist_item_address));
		assertEquals("8.0元/小时", text(detail, R.id.parklist_item_parknum));
		assertEquals("120/500", text(detail, R.id.parklist_item_allparknum));
		assertEquals("15分钟", text(detail, R.id.parklist_item_allowstaytime));
		ListView rules = detail.findViewById(R.id.remark_info);
		// The rules list has four lines, and row 1 holds the free-stay rule that matches the
		// allowed stay shown above.
		assertEquals(4, rules.getAdapter().getCount());
		assertEquals("2、入场15分钟内免费", rules.getAdapter().getItem(1));

		ListView comments = detail.findViewById(R.id.comment_listview);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("停车场环境：4.3", text(detail, R.id.environment_text));
		assertEquals(3, comments.getAdapter().getCount());
		TextView name = comments.getAdapter().getView(0, null, comments).findViewById(R.id.userName);
		// The commenter's name is shown masked, as stored.
		assertEquals("阿***明", name.getText().toString());

		ViewPager banner = detail.findViewById(R.id.ad_view);
		assertEquals(2, banner.getAdapter().getCount());
		// Tapping banner child 1 opens the gallery on item 1 of the same 2 photos.
		banner.getChildAt(1).performClick();
		ImagePagerActivity gallery = next(detail, ImagePagerActivity.class);
		ViewPager photos = gallery.findViewById(R.id.image_pager);
		assertEquals(1, photos.getCurrentItem());
		assertEquals(2, photos.getAdapter().getCount());

		detail.findViewById(R.id.btnComment).performClick();
		Comment all = next(detail, Comment.class);
		ListView list = all.findViewById(R.id.my_wallet_listview);
		waitFor(() -> list.getAdapter() != null);
		// Footer rows are left out, so the 3 comments of the detail screen show here as well.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(text(all, R.id.tv_title).equals("评论"));
	}
}
