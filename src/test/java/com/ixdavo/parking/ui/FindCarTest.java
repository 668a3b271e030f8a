/*
 * Checks finding a parked car by plate: the result card with its place and entry time, the car
 * photo, and the floor map, which expands inline and opens full screen. findByPlate goes from the
 * find-car screen to the plate search. The first test stores a position on the server before
 * searching, and the second adds a plate that has no record.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.request.MapTools;

public class FindCarTest extends LoggedInTest {

	/**
	 * The view counts as showing the server image only when its drawable is a bitmap 64 pixels
	 * wide; any other drawable returns false.
	 */
	private static boolean showsServerImage(ImageView view) {
		Drawable image = view.getDrawable();
		return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 64;
	}

	private FindCarNumActivity findByPlate() {
		FindCarActivity findCar = open(FindCarActivity.class, new Intent());
		findCar.findViewById(R.id.id_parknum).performClick();
		// The search screen is started asynchronously, so the test waits for the intent before
		// taking it.
		waitFor(() -> org.robolectric.Shadows.shadowOf(findCar).peekNextStartedActivity() != null);
		return next(findCar, FindCarNumActivity.class);
	}

	@Test
	public void findTheCarWithItsPhotoAndFloorMap() throws Exception {
		// Stores car park 1's position for the plate with a place text, which the result line
		// shows after the car park's name.
		post(Urls.SETPARKINGPOSITION, MapTools.setParkPos(1, "粤B12345", 12.5, 30, 1, "B1层A区023", "1.0"));
		FindCarNumActivity find = findByPlate();
		assertEquals("粤B12345", text(find, R.id.choise_parknum));
		find.findViewById(R.id.id_submit_scanner).performClick();
		View result = find.findViewById(R.id.findcar_num_result);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("停靠位置:市民中心地下停车场 B1层A区023", text(find, R.id.id_car_result_parkplace));
		// The entry time is matched by its format only, so any recorded time passes.
		assertEquals(true, text(find, R.id.id_car_result_entertime).matches("入场时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		waitFor(() -> showsServerImage(find.findViewById(R.id.findcar_image)));

		// Expanding the map shows it and relabels the toggle. The inline map is then tapped to
		// open full screen with car park 1's B1 floor image URL.
		find.findViewById(R.id.findcar_num_findparkingmap).performClick();
		assertEquals(View.VISIBLE, find.findViewById(R.id.findcar_num_mapimage).getVisibility());
		assertEquals("收起", text(find, R.id.findcar_num_spinner));
		waitFor(() -> showsServerImage(find.findViewById(R.id.findcar_num_parkingmap)));
		find.findViewById(R.id.findcar_num_parkingmap).performClick();
		ParkingImageActivity map = next(find, ParkingImageActivity.class);
		assertEquals(Urls.URL + "static/upload/floor/1_B1.png", map.getIntent().getStringExtra("imageurl"));
		waitFor(() -> showsServerImage(map.findViewById(R.id.parking_image)));
	}

	@Test
	public void aPlateWithNoRecordGetsTheMessage() throws Exception {
		post(Urls.ADDLICENSENUM, MapTools.addLicenseNum("1.0", userId(), "粤B67890"));
		FindCarNumActivity find = findByPlate();
		// Picks the second plate in the chooser, the one just added.
		pickPlate(find, R.id.choise_parknum, 1);
		find.findViewById(R.id.id_submit_scanner).performClick();
		waitFor(() -> "未查到停车记录！".equals(toast()));
		assertEquals(View.GONE, find.findViewById(R.id.findcar_num_result).getVisibility());
	}
}
