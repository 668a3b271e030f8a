// Stand-in for the Baidu map SDK's Marker: keeps its icon and the z-index it was given.
package com.baidu.mapapi.map;

public final class Marker extends Overlay {
	private final int zIndex;
	private BitmapDescriptor icon;

	Marker(int zIndex, BitmapDescriptor icon) {
		this.zIndex = zIndex;
		this.icon = icon;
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
