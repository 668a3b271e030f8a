/*
 * EditText with a clear icon in the right compound-drawable slot. The icon shows only while the
 * field is focused and non-empty, and each focus or text change recomputes this. A touch released
 * over the right padding area clears the text, and setShakeAnimation jiggles the field sideways.
 */
package com.ixdavo.parking.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.ixdavo.R;

/**
 * 有内容且获得焦点时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable; one set in layout XML is reused, otherwise the default
		// clear icon is loaded.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		}
		// setCompoundDrawables uses a drawable's bounds as given, so they are set once here before
		// the icon is ever shown.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is non-null only while the icon shows, and the touch has to land in the
		// right padding, which includes the icon's width.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// onTextChanged can run during EditText's own constructor, before clearDrawable is
		// assigned; the null check skips that call.
		if (clearDrawable != null) {
			setClearIconVisible();
		}
	}

	private void setClearIconVisible() {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], isFocused() && length() > 0 ? clearDrawable : null, drawables[3]);
	}

	/**
	 * 晃动动画，提示输入框为空
	 */
	public void setShakeAnimation() {
		TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator(5) swings the offset between -10 and +10 px five times over the 1000
		// ms.
		animation.setInterpolator(new CycleInterpolator(5));
		animation.setDuration(1000);
		startAnimation(animation);
	}
}
