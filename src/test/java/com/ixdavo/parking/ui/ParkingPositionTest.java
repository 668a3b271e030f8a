/*
 * Runs the park-and-remember flow end to end under Robolectric. It registers a second plate and
 * picks it, scans a staged QR payload that describes a parking spot, and checks both the result
 * screen and the place the server now stores for that plate. It then sets a countdown reminder,
 * first with a zero duration that is refused and then two minutes ahead, and advances the main
 * looper until the countdown ends. Finally it fires the scheduled alarm and scans a second time.
 * The test shifts the JVM default time zone, which restoreZone resets after each test.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.wheelview.WheelView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkingPositionTest extends LoggedInTest {

	/**
	 * Captured when JUnit creates the test instance, which is before the test body changes the
	 * default zone, so it holds the zone to restore.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// The default zone is JVM-wide, so without this reset later tests in the same run would
		// see the shifted clock.
		TimeZone.setDefault(zone);
	}

	@Test
	public void scanThePillarAndSetAReminder() throws Exception {
		// a zone where it is about noon, so that a reminder a few minutes ahead is still today
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
		// Adds a second plate for the logged-in user so that the plate picker has an entry at
		// index 1.
		post(Urls.ADDLICENSENUM, MapTools.addLicenseNum("1.0", userId(), "粤B67890"));
		MyParkingActivity parking = open(MyParkingActivity.class, plates(MyParkingActivity.class));
		// Index 1 is the plate added above, as the next assertion confirms.
		pickPlate(parking, R.id.choise_parknum, 1);
		assertEquals("粤B67890", text(parking, R.id.choise_parknum));
		parking.findViewById(R.id.id_submit_scanner).performClick();

		MyScannerActivity scanner = next(parking, MyScannerActivity.class);
		assertEquals("扫一扫停车", text(scanner, R.id.tv_title));
		// The areaName in this payload is the text that the result screen and the server record
		// must show.
		qrInFrontOfCamera("{\"parkingId\":1,\"x\":12.5,\"y\":30.0,\"floorId\":1,\"areaName\":\"B1层A区023\"}");
		surfaceReady(scanner);
		// The next screen starts asynchronously, so the test polls until a start intent is queued
		// before next takes it.
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		ScannerResultActivity result = next(scanner, ScannerResultActivity.class);
		assertEquals("车牌号码:\t粤B67890\n 停车位置:\tB1层A区023", text(result, R.id.id_scan_result));
		waitFor(() -> "停车位置已记录！".equals(toast()));
		Map<String, String> plate = new HashMap<>();
		plate.put("type", "1");
		plate.put("licenseNum", "粤B67890");
		// Queries the server directly by plate, so the assertion proves the place was stored and
		// not only displayed; the stored value also carries the lot name in front of the area.
		JSONObject car = new JSONObject(post(Urls.FINDCAR, plate));
		assertEquals("市民中心地下停车场 B1层A区023", car.getJSONObject("data").getString("parkingPlace"));

		result.findViewById(R.id.set_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(0);
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(0);
		// A 0 h 0 min reminder is refused: the dialog stays open, the set button stays visible and
		// no alarm is scheduled.
		picker.findViewById(R.id.dialog_start).performClick();
		assertEquals("您设置的时间过于短暂！", toast());
		assertTrue(picker.isShowing());
		assertEquals(View.VISIBLE, result.findViewById(R.id.set_time).getVisibility());
		AlarmManager alarms = (AlarmManager) result.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		// read just before the tap; the minute may still turn before the screen reads its clock
		LocalTime soon = LocalTime.now().plusMinutes(2);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(soon.getHour());
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(soon.getMinute());
		// The dialog's minute label follows the wheel and is padded to two digits, so minute 5
		// reads ":05".
		assertEquals(String.format(":%02d", soon.getMinute()), text(picker.findViewById(R.id.dialog_start).getRootView(), R.id.dialog_time_minutes));
		picker.findViewById(R.id.dialog_start).performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.id_visibility).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// Two minutes ahead minus the seconds already past leaves 0 to 2 whole minutes; for
		// example, with the wheels at 10:05 and the clock at 10:03:40 the display reads 00:01:20.
		assertTrue(text(result, R.id.dispaly_time).matches("00:0[012]:\\d\\d"));
		// Three simulated minutes are more than any countdown set above, so the display must have
		// reached its end text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals("时间到", text(result, R.id.dispaly_time));

		// the alarm brings the same result screen back to the front
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Firing runs the alarm's pending intent, and the idle lets the work it posts run before
		// the started intent is read.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Intent front = shadowOf(result).getNextStartedActivity();
		assertEquals(ScannerResultActivity.class.getName(), front.getComponent().getClassName());
		// Reads the launch mode declared for the target activity, which is what lets the alarm
		// reuse the existing screen.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, result.getPackageManager().getActivityInfo(front.getComponent(), 0).launchMode);

		// No new QR payload is staged, yet the second scan must show the same plate and place.
		result.findViewById(R.id.id_scan_success).performClick();
		MyScannerActivity again = next(result, MyScannerActivity.class);
		assertEquals("扫一扫停车", text(again, R.id.tv_title));
		surfaceReady(again);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals("车牌号码:\t粤B67890\n 停车位置:\tB1层A区023", text(next(again, ScannerResultActivity.class), R.id.id_scan_result));
	}
}
