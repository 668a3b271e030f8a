// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, map status, zoom limits and traffic; listeners are called later on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(Places.device(), 12);
	private float maxZoom = 19, minZoom = 3;
	private boolean traffic;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap() {
	}

	/**
	 * setMapType, setBuildingsEnabled and the my-location setters keep nothing here; the real map
	 * changes its tiles and shows a location layer.
	 */
	public void setMapType(int type) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = Math.max(max, min);
		minZoom = Math.min(max, min);
		status = new MapStatus(status.target, clamp(status.zoom));
	}

	private float clamp(float zoom) {
		return Math.max(minZoom, Math.min(maxZoom, zoom));
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public float getMinZoomLevel() {
		return minZoom;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/** The markers on the map, in the order added (what a user sees; tests tap them with tap). */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** A user's tap on a marker. */
	public void tap(Marker marker) {
		if (markerListener != null) {
			markerListener.onMarkerClick(marker);
		}
	}

	public void clear() {
		overlays.clear();
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		statusListener = null;
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.toOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** The listeners hear of an animated change when it ends, durationMs later. */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		change(update, durationMs);
	}

	public void setMapStatus(MapStatusUpdate update) {
		change(update, 0);
	}

	private void change(MapStatusUpdate update, int delayMs) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				clamp(update.zoom));
		final MapStatus changed = status;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(changed);
					statusListener.onMapStatusChange(changed);
					statusListener.onMapStatusChangeFinish(changed);
				}
			}
		}, delayMs);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}
}
