/*
 * A custom-drawn circular number wheel whose values run from 0 to itemCount-1 and wrap both ways.
 * onTouchEvent adds each drag to a pixel offset. Every time the offset passes half an item height,
 * the selection steps by one and the offset is pulled back by one item. onDraw draws the rows
 * around the centre shifted by that offset, so the wheel scrolls smoothly. Lifting or cancelling
 * the touch snaps the offset back to 0.
 */
package com.ixdavo.parking.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 循环滚轮，第i项的值就是i，上下拖动选择
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Starts at 1 so the modulo in setCurrentItem and onDraw has a non-zero divisor before
	 * setItems runs.
	 */
	private int itemCount = 1;
	private int currentItem;
	private float lastY;
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setItems(int itemCount, int textSize) {
		this.itemCount = itemCount;
		paint.setTextSize(textSize);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int value) {
		int oldValue = currentItem;
		// The double modulo wraps negatives: with 24 items, -1 becomes 23 and 24 becomes 0.
		// Listeners are notified even when the value is unchanged.
		currentItem = (value % itemCount + itemCount) % itemCount;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, currentItem);
		}
		invalidate();
	}

	private float getItemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for three times the text size in width and five rows in height, which is 72 by 240
		// px for size 24, limited by the parent's spec.
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 3), widthMeasureSpec),
				resolveSize((int) (getItemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// i runs from -3 to 3, one extra row beyond the five visible on each side, so rows sliding
		// in during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int value = ((currentItem + i) % itemCount + itemCount) % itemCount;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size lowers the baseline so the digits sit centred in
			// their row.
			float y = centerY + i * itemHeight + offset + paint.getTextSize() / 3;
			canvas.drawText(String.format(Locale.US, "%02d", value), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Example with item height 48: a drag of +30 px makes the offset 30, which is more
			// than 24. The offset becomes -18 and the selection moves one value back.
			while (offset > itemHeight / 2) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		default:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
