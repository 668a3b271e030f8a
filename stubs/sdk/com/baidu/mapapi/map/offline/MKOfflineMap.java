// Stand-in for the Baidu map SDK's MKOfflineMap: cities from places.txt; a download runs to 100% in posted steps.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.Places;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {

	/**
	 * Static: shared by all instances, kept only for the process, while the SDK keeps offline maps
	 * on storage.
	 */
	private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new HashMap<Integer, MKOLUpdateElement>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (String[] city : Places.CITIES) {
			if (city[0].contains(name)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityName = city[0];
				record.cityID = Integer.parseInt(city[1]);
				record.size = Integer.parseInt(city[2]);
				records.add(record);
			}
		}
		return records;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return DOWNLOADS.get(cityID);
	}

	public boolean start(final int cityID) {
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		if (element == null) {
			for (String[] city : Places.CITIES) {
				if (Integer.parseInt(city[1]) == cityID) {
					element = new MKOLUpdateElement();
					element.cityName = city[0];
					DOWNLOADS.put(cityID, element);
				}
			}
		}
		if (element == null || element.running || element.ratio == 100) {
			return false;
		}
		element.running = true;
		step(cityID, element);
		return true;
	}

	private void step(final int cityID, final MKOLUpdateElement element) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (element.running) {
					// Faked progress: 25 points per 500 ms, so a new download hits 100 in four
					// steps; the SDK reports real progress.
					element.ratio = Math.min(100, element.ratio + 25);
					element.running = element.ratio < 100;
					if (listener != null) {
						listener.onGetOfflineMapState(0, cityID);
					}
					if (element.running) {
						step(cityID, element);
					}
				}
			}
		}, element, SystemClock.uptimeMillis() + 500);
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		if (element == null) {
			return false;
		}
		element.running = false;
		handler.removeCallbacksAndMessages(element);
		return true;
	}

	public boolean remove(int cityID) {
		return pause(cityID) && DOWNLOADS.remove(cityID) != null;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		for (MKOLUpdateElement element : DOWNLOADS.values()) {
			element.running = false;
		}
		listener = null;
	}
}
