/*
 * Called by WheelView on each setCurrentItem, with the old and new index.
 */
package com.ixdavo.parking.wheelview;

/**
 * 滚轮当前值改变的监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
