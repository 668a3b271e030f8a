package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;

/** Helpers of the account, profile and settings screen tests. */
abstract class AccountTest extends AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Clicks the view that shows the text, as a user taps a button without an id. */
	static void clickText(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	/** The screen the activity started, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in through the login screen; returns it. */
	static LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login.findViewById(R.id.name), phone);
		type(login.findViewById(R.id.password), password);
		click(login, R.id.id_login);
		return login;
	}

	/** The logged-in user as getuserinfo gives it, the bean the Me tab passes on. */
	static User user() throws Exception {
		String json = HttpClientUtil.post(Urls.GETUSERINFO, MapTools.requestUserinfo("1.0", GetUUIDUserId.getMyUserId(app())), "UTF-8");
		return GsonTools.getPerson(json, User.class);
	}
}
