/*
 * Runs MainActivity under Robolectric with native graphics against the local ParkingServer. It
 * gives the activity about three seconds of main-looper time, then dumps its visible texts and
 * renders a 480 by 800 PNG. Nothing is asserted; the output is there to be looked at.
 */
package com.ixdavo;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ParkingServer;

import com.ixdavo.parking.ui.MainActivity;

/**
 * Starts the app on its host here (Robolectric) against the replacement server: launches the
 * home screen, prints the texts it shows and writes target/screenshot.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException, InterruptedException {
		ParkingServer.start();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// 300 rounds of idling, each with a 10 ms sleep, let answers from background requests
		// reach the main looper before anything is read.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		// The decor view is measured and laid out by hand at 480x800 so drawing fills a bitmap of
		// exactly that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree. Otherwise the walk goes
		// depth-first in child order and prints every non-empty TextView text, buttons included.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
