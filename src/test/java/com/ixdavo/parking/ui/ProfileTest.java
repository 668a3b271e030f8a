/*
 * Edits the user profile through the profile screen and then logs out. Sex is changed through a
 * popup; nickname and city through child screens started for result. For those, the test builds
 * the child from the recorded request, drives it, and feeds its result back with answer. The photo
 * goes through a pick request and then a crop request, and the test checks the uploaded bytes
 * against what the server serves. After each change the test reads user() back from the server,
 * and it reopens the screen where fresh data must be shown.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import com.ixdavo.R;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.helper.SharedPreferencesHelper;

public class ProfileTest extends AccountTest {

	private static MySelfInfoActivity open() throws Exception {
		// The screen shows whatever user object is passed in, so it is reopened after a change to
		// show the server's current data.
		Intent intent = new Intent(app(), MySelfInfoActivity.class).putExtra("myuserinfo", user());
		return Robolectric.buildActivity(MySelfInfoActivity.class, intent).setup().get();
	}

	/** Clicks a view in the popup the screen shows. */
	private static void inPopup(int id) {
		// Uses the latest popup window of the whole application, which is the one the last click
		// opened.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Hands the screen's pending request the answer of the screen it started. */
	private static void answer(Activity from, Intent data) {
		// Taking the request also removes it from the queue, so the next peek sees the screen's
		// follow-up request.
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		// Clears earlier toasts so that a later waitForToast can only match the one caused by this
		// result.
		ShadowToast.reset();
		shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void editProfileAndLogOut() throws Exception {
		login();
		MySelfInfoActivity info = open();
		assertEquals("车主", text(info, R.id.chack_nickname));
		assertEquals("13800000000", text(info, R.id.username));
		assertEquals("男", text(info, R.id.myuserinfo_sex));
		click(info, R.id.choose_sexlayout);
		inPopup(R.id.mysex_wewomen);
		waitForToast("修改成功");
		// The server now stores 2, which the reopened screen shows as 女.
		assertEquals(2, user().getData().getSex());

		info = open();
		assertEquals("女", text(info, R.id.myuserinfo_sex));
		click(info, R.id.modiy_username);
		Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
		ModifyUserNickName nick = Robolectric.buildActivity(ModifyUserNickName.class, asked).setup().get();
		assertEquals("车主", text(nick, R.id.modify_nickname));
		type(nick.findViewById(R.id.modify_nickname), "停");
		// A one-character nickname leaves save disabled.
		assertFalse(nick.findViewById(R.id.modifysave).isEnabled());
		type(nick.findViewById(R.id.modify_nickname), "停车达人");
		click(nick, R.id.modifysave);
		answer(info, shadowOf(nick).getResultIntent());
		waitForToast("修改成功");
		User user = user();
		assertEquals("停车达人", user.getData().getNickname());
		// The sex is still 2, so saving the nickname did not overwrite the earlier change.
		assertEquals(2, user.getData().getSex());

		click(info, R.id.choise_mylocationlayout);
		Intent cities = shadowOf(info).peekNextStartedActivityForResult().intent;
		ChoiseCityActivity city = Robolectric.buildActivity(ChoiseCityActivity.class, cities).setup().get();
		// The city list loads asynchronously; the current city appears first.
		waitFor(() -> "深圳市".equals(text(city, R.id.choise_location_city)));
		ListView all = city.findViewById(R.id.location_cityall);
		all.performItemClick(null, 4, 4);
		answer(info, shadowOf(city).getResultIntent());
		assertEquals("广东", text(info, R.id.choise_cityname));

		click(info, R.id.change_picture);
		inPopup(R.id.choose_photo);
		assertEquals(Intent.ACTION_PICK, shadowOf(info).peekNextStartedActivityForResult().intent.getAction());
		answer(info, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A picked image is not used directly; the screen follows it with a crop request.
		assertEquals("com.android.camera.action.CROP", shadowOf(info).peekNextStartedActivityForResult().intent.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop answer carries the bitmap in the "data" extra.
		answer(info, new Intent().putExtra("data", photo));
		waitForToast("修改成功");
		user = user();
		ByteArrayOutputStream sent = new ByteArrayOutputStream(), served = new ByteArrayOutputStream();
		// The expected bytes are this bitmap as JPEG at quality 60, so the assertion holds only if
		// the upload used those settings.
		photo.compress(Bitmap.CompressFormat.JPEG, 60, sent);
		try (InputStream in = new URL(user.getBaseUrl() + user.getData().getHeadPortrait()).openStream()) {
			// Copies the served image one byte at a time until read returns -1.
			for (int b; (b = in.read()) >= 0; ) served.write(b);
		}
		assertArrayEquals(sent.toByteArray(), served.toByteArray());

		click(info, R.id.set_exit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(info::isFinishing);
		// Logging out clears the stored session id.
		assertNull(SharedPreferencesHelper.getString(app(), Context.MODE_PRIVATE, "myuuid"));
		assertEquals("用户安全退出", toast());
	}
}
