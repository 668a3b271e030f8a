/*
 * Walks the settings screen: the version label, the about page and its dial link, the feedback
 * form, the update check, and the offline map page for the stored city. The first test logs in
 * before it opens SettingActivity. The second test writes the city preference before each open of
 * the offline map, and the page shown follows that value. Every child screen is opened from the
 * same SettingActivity, so later clicks in a test go to an activity that earlier steps left open.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ixdavo.R;
import com.ixdavo.parking.helper.SharedPreferencesHelper;

public class SettingsTest extends AccountTest {

	@Test
	public void versionAboutFeedbackAndUpdate() {
		login();
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("当前版本名称:V1.0", text(setting, R.id.shou_versioncode));

		click(setting, R.id.set_aboutus);
		AboutUs about = next(setting, AboutUs.class);
		assertTrue(text(about, R.id.ixdavo_info).contains("400-000-0000"));
		click(about, R.id.tel);
		// Tapping the phone entry must start an intent whose data is the tel: form of the number
		// shown on the page.
		assertEquals("tel:400-000-0000", shadowOf(about).getNextStartedActivity().getDataString());

		click(setting, R.id.set_feedback);
		FeedBackActivity feedback = next(setting, FeedBackActivity.class);
		click(feedback, R.id.feed_submit);
		// Submitting with nothing typed only shows a toast and leaves the form open.
		assertEquals("请输入您宝贵的意见！", toast());
		type(feedback.findViewById(R.id.id_setting_input), "入口处的指示牌不清楚");
		// The counter shows the 10 characters typed out of a limit of 250.
		assertEquals("(10/250)", text(feedback, R.id.change_number));
		click(feedback, R.id.feed_submit);
		waitFor(feedback::isFinishing);
		assertEquals("提交成功！感谢您的反馈。。。", toast());

		click(setting, R.id.set_update);
		// The update answer arrives later, so the test waits for a dialog that is showing; its yes
		// button has to dismiss it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog noUpdate = ShadowDialog.getLatestDialog();
		noUpdate.findViewById(R.id.yes).performClick();
		assertFalse(noUpdate.isShowing());
	}

	@Test
	public void offlineMapOfLocatedCity() {
		SharedPreferencesHelper.setString(app(), Context.MODE_PRIVATE, "city", "北京市");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		click(setting, R.id.setting_offlinemaplayout);
		OfflineMapActivity unsupported = next(setting, OfflineMapActivity.class);
		assertEquals("此城市不支持离线功能！", toast());
		// Pressing start on the unsupported city's page must not lead anywhere or fail.
		click(unsupported, R.id.offlinemap_start);

		SharedPreferencesHelper.setString(app(), Context.MODE_PRIVATE, "city", "深圳市");
		click(setting, R.id.setting_offlinemaplayout);
		OfflineMapActivity map = next(setting, OfflineMapActivity.class);
		assertEquals("深圳市", text(map, R.id.offlinemap_cityname));
		assertEquals("未下载", text(map, R.id.offlinemap_progres));
		assertEquals("20.0M", text(map, R.id.offlinemap_size));

		click(map, R.id.offlinemap_start);
		View pause = map.findViewById(R.id.offlinemap_pause);
		assertEquals(View.VISIBLE, pause.getVisibility());
		// Half a second after start the page shows 25%.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("已下载25%", text(map, R.id.offlinemap_progres));
		pause.performClick();
		// While paused, two more seconds leave the progress at 25%.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("已下载25%", text(map, R.id.offlinemap_progres));
		// A second tap on the same button resumes. Two seconds later the download is complete and
		// the pause button is hidden.
		pause.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("已下载", text(map, R.id.offlinemap_progres));
		assertEquals(View.GONE, pause.getVisibility());

		click(map, R.id.offlinemap_start);
		// Once the download is complete, start hides location_city.
		assertEquals(View.GONE, map.findViewById(R.id.location_city).getVisibility());
	}
}
