/*
 * Scans ticket QR codes with MyScannerActivity. A valid code adds a ticket and closes the scanner.
 * Scanning the same code again is refused and the scanner stays open. An unknown code gives an
 * expiry message. qrInFrontOfCamera sets what the camera will see before scan opens the scanner,
 * and surfaceReady starts it.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketQrScanTest extends LoggedInTest {

	private MyScannerActivity scan(MainActivity me) {
		me.findViewById(R.id.myself_messagelist).performClick();
		MyScannerActivity scanner = next(me, MyScannerActivity.class);
		assertEquals("扫码获取停车劵", text(scanner, R.id.tv_title));
		surfaceReady(scanner);
		return scanner;
	}

	@Test
	public void scanATicketQrAndClaimItOnce() throws Exception {
		MainActivity me = me();
		assertEquals("1", text(me, R.id.myself_couponsnum));
		qrInFrontOfCamera(Urls.URL + "qr/CL10YUAN2024");
		MyScannerActivity scanner = scan(me);
		waitFor(scanner::isFinishing);
		assertEquals("成功领取10元停车劵", toast());
		waitFor(() -> text(me, R.id.myself_couponsnum).equals("2"));

		MyScannerActivity again = scan(me);
		waitFor(() -> "您已领取过该停车劵".equals(toast()));
		assertFalse(again.isFinishing());

		qrInFrontOfCamera(Urls.URL + "qr/NOSUCHCODE");
		scan(me);
		waitFor(() -> "此二维码已失效".equals(toast()));
		// After an expired code, no dialog may be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
