// Stand-in for the zxing Android CaptureActivityHandler: decodes the camera stand-in's frame with zxing core on the main looper and hands the result to the activity's handleDecode.
package com.zxing.android.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixdavo.parking.ui.MyScannerActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1, RESTART_PREVIEW = 8;
	private final MyScannerActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean decoding;

	public CaptureActivityHandler(MyScannerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == RESTART_PREVIEW) {
			restartPreviewAndDecode();
		} else if (message.what == DECODE && decoding) {
			decode();
		}
	}

	private void restartPreviewAndDecode() {
		decoding = true;
		activity.drawViewfinder();
		sendEmptyMessage(DECODE);
	}

	private void decode() {
		Bitmap frame = activity.getCameraManager().getFrame();
		Result result = null;
		if (frame != null) {
			int width = frame.getWidth(), height = frame.getHeight();
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
			} catch (ReaderException e) {
			} finally {
				reader.reset();
			}
		}
		if (result == null) {
			// No code found: try again on a fixed 500 ms timer, where the library instead asks the
			// camera for the next preview frame.
			sendEmptyMessageDelayed(DECODE, 500);
		} else {
			decoding = false;
			activity.handleDecode(result, frame);
		}
	}

	/**
	 * Only clears the flag and queued messages; the library also stops the camera preview and
	 * joins its decode thread.
	 */
	public void quitSynchronously() {
		decoding = false;
		removeMessages(DECODE);
		removeMessages(RESTART_PREVIEW);
	}
}
