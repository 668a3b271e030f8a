/*
 * Turns an EditText into a six-cell numeric PIN field. The constructor limits input to six digits
 * and hides the cursor, and onTextChanged reports every edit plus the edit that completes the PIN.
 * onDraw paints the grid and digits itself from the current text without calling super.onDraw, so
 * the normal text rendering never appears. setPasswordVisibility switches between dots and plain
 * digits and redraws, while getPassWord and clearPassword read and reset that same text.
 */
package com.ixdavo.parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字的格子输入框，默认以圆点显示
 */
public class GridPasswordView extends EditText {
	private static final int PASSWORD_LENGTH = 6;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean passwordVisibility;
	private OnPasswordChangedListener onPasswordChangedListener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setCursorVisible(false);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		onPasswordChangedListener = listener;
	}

	public void clearPassword() {
		setText("");
	}

	public String getPassWord() {
		return getText().toString();
	}

	public void setPasswordVisibility(boolean visible) {
		passwordVisibility = visible;
		invalidate();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (onPasswordChangedListener != null) {
			onPasswordChangedListener.onChanged(text.toString());
			// The length filter caps input at six, so the length equals six only on the edit that
			// fills the last cell, and onMaxLength then follows onChanged.
			if (text.length() == PASSWORD_LENGTH) {
				onPasswordChangedListener.onMaxLength(text.toString());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Undoes the EditText's own scroll offset so the cells stay fixed in the view even if the
		// text scrolled.
		canvas.translate(getScrollX(), getScrollY());
		// Example: a 600 px wide view gives 100 px cells, and the -1 on the right and bottom edges
		// keeps each stroke inside the view.
		float cell = (float) getWidth() / PASSWORD_LENGTH;
		float height = getHeight();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			canvas.drawRect(i * cell, 0, (i + 1) * cell - 1, height - 1, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(height / 2);
		String password = getPassWord();
		for (int i = 0; i < password.length(); i++) {
			float x = i * cell + cell / 2;
			if (passwordVisibility) {
				// A baseline at two thirds of the height roughly centres digits whose text size is
				// half the height.
				canvas.drawText(password.substring(i, i + 1), x, height * 2 / 3, paint);
			} else {
				canvas.drawCircle(x, height / 2, height / 8, paint);
			}
		}
	}

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}
}
