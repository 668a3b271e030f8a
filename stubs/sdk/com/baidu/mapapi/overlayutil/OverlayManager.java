// Stand-in for the Baidu map demo's OverlayManager: the base of the app's own marker overlay.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	public OverlayManager(BaiduMap baiduMap) {
	}

	public abstract List<OverlayOptions> getOverlayOptions();
}
