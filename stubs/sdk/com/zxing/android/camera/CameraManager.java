// Stand-in for the zxing Android camera manager: no camera here, the preview frame is the image file named by the system property sdk.camera.frame.
package com.zxing.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public final class CameraManager {

	private File frame;

	public CameraManager(Context context) {
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty("sdk.camera.frame");
		if (path == null || !new File(path).isFile()) {
			throw new IOException("no camera");
		}
		frame = new File(path);
	}

	public void closeDriver() {
		frame = null;
	}

	public void openFlashLight() {
	}

	public void offFlashLight() {
	}

	/** The current preview frame, or null when the driver is closed or the image cannot be read. */
	public Bitmap getFrame() {
		try {
			byte[] data = frame == null ? new byte[0] : java.nio.file.Files.readAllBytes(frame.toPath());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
	}
}
