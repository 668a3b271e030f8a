// Stand-in for the zxing Android ViewfinderView: a plain view over the preview.
package com.zxing.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.android.camera.CameraManager;

public final class ViewfinderView extends View {

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
	}

	public void drawViewfinder() {
		invalidate();
	}
}
