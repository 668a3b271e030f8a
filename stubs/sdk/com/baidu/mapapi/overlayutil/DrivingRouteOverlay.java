// Stand-in for the Baidu map demo's DrivingRouteOverlay: start and end markers, and a map status that shows both.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

public class DrivingRouteOverlay {

	private final BaiduMap baiduMap;
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		if (baiduMap != null && route != null) {
			baiduMap.addOverlay(new MarkerOptions().position(route.getStarting()));
			baiduMap.addOverlay(new MarkerOptions().position(route.getTerminal()));
		}
	}

	public void zoomToSpan() {
		if (baiduMap != null && route != null) {
			LatLng a = route.getStarting(), b = route.getTerminal();
			// Zoom is 20 - log2(span/50): 3200 m gives 14; the SDK fits the route's bounds
			// instead.
			double span = Math.max(DistanceUtil.getDistance(a, b), 50);
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
					new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2),
					(float) (20 - Math.log(span / 50) / Math.log(2))));
		}
	}
}
