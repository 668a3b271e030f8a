/*
 * Feeds push payloads to the push intent service and checks what each one does. push wraps a code
 * and text in the nested JSON body the service expects and runs the service synchronously. It then
 * checks the text of notification 100 and returns the action of the newest broadcast. Each code
 * maps to a different broadcast, and code 1 also logs the user out.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.service.MyPushIntentService;

public class PushMessageTest extends LoggedInTest {

	private static String push(int code, String data) throws Exception {
		JSONObject custom = new JSONObject().put("code", code).put("data", data);
		// "custom" holds the code and data as a JSON string, not as a nested object.
		JSONObject body = new JSONObject().put("title", "摇摇停车").put("text", data).put("custom", custom.toString());
		Intent intent = new Intent().putExtra("body", new JSONObject().put("body", body).toString());
		Robolectric.buildIntentService(MyPushIntentService.class, intent).create().handleIntent();
		Application app = RuntimeEnvironment.getApplication();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals(data, shadowOf(shown).getContentText());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Broadcasts from earlier pushes stay in the list, so only the last one belongs to this
		// push.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void pushedMessagesAreShownAndActedOn() throws Exception {
		assertEquals("roadsideparkingleave", push(3, "您的车辆已离开泊位，请及时缴费"));
		assertEquals("bookserviceparkingleave", push(2, "预约已过期"));
		assertEquals("myuserexit", push(1, "账号已在其他设备登录"));
		// The forced-logout push also clears the stored login flag.
		assertFalse(SharedPreferencesHelper.getBoolean(RuntimeEnvironment.getApplication(), Context.MODE_PRIVATE, "iflogintrue"));
	}
}
