// Stand-in for the Baidu map SDK's MapView: a plain view holding its BaiduMap; it draws no tiles, only the markers' icons around the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Only marker icons are drawn here, offset from the centre by 2^(zoom-18) times density pixels
	 * per metre; the real view renders map tiles.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		MapStatus status = map.getMapStatus();
		double pixelsPerMetre = Math.pow(2, status.zoom - 18) * getResources().getDisplayMetrics().density;
		for (Marker marker : map.getMarkers()) {
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().bitmap;
			if (icon != null && !icon.isRecycled() && marker.position != null) {
				double east = (marker.position.longitude - status.target.longitude) * 111320
						* Math.cos(Math.toRadians(status.target.latitude));
				double north = (marker.position.latitude - status.target.latitude) * 110574;
				canvas.drawBitmap(icon, (float) (getWidth() / 2 + east * pixelsPerMetre - icon.getWidth() / 2),
						(float) (getHeight() / 2 - north * pixelsPerMetre - icon.getHeight()), null);
			}
		}
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
