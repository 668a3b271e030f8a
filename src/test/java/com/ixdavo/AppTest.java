package com.ixdavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.ParkingServer;

import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.ui.LoginActivity;

/**
 * Base of the screen tests: the replacement server answers through the proxy settings, and the
 * main looper is run until the asynchronous answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() {
		ParkingServer.start();
		ParkingServer.reset();
		HttpClientUtil.UUID = null;
	}

	/**
	 * Drops the app's pending requests and waits for its worker threads, so that no answer of this
	 * test reaches the main looper during the next one.
	 */
	@After
	public void endRequests() throws InterruptedException {
		MyApplication.getRequestQueue().cancelAll(request -> true);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof BaseThread) {
				thread.join(20000);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs the seeded account in through the login screen. */
	protected static void login() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity.findViewById(R.id.name), "13800000000");
		type(activity.findViewById(R.id.password), "123456");
		activity.findViewById(R.id.id_login).performClick();
		waitFor(() -> activity.isFinishing());
	}

	protected static void type(View view, String text) {
		((TextView) view).setText(text);
	}

	/** Text of the latest toast, plain or with the app's toast layout. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.toast_name)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
