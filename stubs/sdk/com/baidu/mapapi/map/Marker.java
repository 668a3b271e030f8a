// Stand-in for the Baidu map SDK's Marker: keeps its icon, position and the z-index it was given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final int zIndex;
	private BitmapDescriptor icon;
	final LatLng position;

	Marker(int zIndex, BitmapDescriptor icon, LatLng position) {
		this.zIndex = zIndex;
		this.icon = icon;
		this.position = position;
	}

	public int getZIndex() {
		return zIndex;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
