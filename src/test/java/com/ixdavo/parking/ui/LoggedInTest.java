package com.ixdavo.parking.ui;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;

/** Screens that need the seeded account logged in. */
public abstract class LoggedInTest extends AppTest {
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void logIn() {
		login();
	}

	/** Closes the screens, so that their timer threads end with the test. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
		System.clearProperty("sdk.camera.frame");
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		opened.add(controller);
		return controller.setup().get();
	}

	/** The user comes back to the screen from the one it opened. */
	void comeBack(Activity screen) {
		for (ActivityController<?> controller : opened)
			if (controller.get() == screen) controller.pause().stop().restart().start().resume();
	}

	/** The home screen on its Me tab, with the user's balance and tickets shown. */
	MainActivity me() {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.main_tab_me).performClick();
		waitFor(() -> !text(main, R.id.myself_balancenum).isEmpty() && !text(main, R.id.myself_couponsnum).isEmpty());
		return main;
	}

	/** Taps the plate button and picks the plate at that position of its list. */
	static void pickPlate(Activity screen, int button, int position) {
		screen.findViewById(button).performClick();
		ListView plates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.showparknum_list);
		plates.performItemClick(null, position, position);
	}

	/** Puts a QR code holding the text in front of the camera. */
	static void qrInFrontOfCamera(String content) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
		File frame = File.createTempFile("frame", ".png");
		frame.deleteOnExit();
		ImageIO.write(image, "png", frame);
		System.setProperty("sdk.camera.frame", frame.getPath());
	}

	/** The scanner's preview surface comes up, which starts the camera. */
	static void surfaceReady(MyScannerActivity scanner) {
		SurfaceView surface = scanner.findViewById(R.id.surfaceview);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
	}

	/** The screen that the given one started last, opened from that intent. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static String post(String url, Map<String, ?> params) throws Exception {
		return HttpClientUtil.post(url, new HashMap<String, Object>(params), "UTF-8");
	}

	static long userId() {
		return GetUUIDUserId.getMyUserId(RuntimeEnvironment.getApplication());
	}

	/** The intent extra "myparknumlist" that the parking service rows pass: the user's plates. */
	static Intent plates(Class<?> screen) throws Exception {
		String json = post(Urls.FINDLICENSENNUM, MapTools.findLicensenNum("1.0", userId()));
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("myparknumlist", GsonTools.getPerson(json, PlatesAdmain.class));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Row position of a list, built as the list builds it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The list of a tab of my orders (0 bookings, 1 parking, 2 recharge). */
	static ListView orderList(MyOrderActivity orders, int tab) {
		return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_order_pager + ":" + tab)
				.getView().findViewById(R.id.recharge_listview);
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}
}
