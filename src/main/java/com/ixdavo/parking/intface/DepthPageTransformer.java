/*
 * Animates ViewPager page changes: a page moving off to the right is held in place by a
 * counter-translation while it fades and shrinks toward 75 percent, and every other page is reset
 * to normal size and opacity.
 */
package com.ixdavo.parking.intface;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时右侧页停在原处缩小淡出，左侧页正常滑动
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		// Position 0 is the centered page and 1 is one page to the right; e.g. at 0.4 the scale is
		// 0.75 + 0.25 * 0.6 = 0.9 and the alpha is 0.6.
		if (position > 0 && position < 1) {
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			view.setScaleX(scale);
			view.setScaleY(scale);
		} else {
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		}
	}
}
