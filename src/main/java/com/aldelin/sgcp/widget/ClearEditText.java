package com.aldelin.sgcp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and
 * text; tapping it empties the field. The icon is the right drawable given in XML, or a plain
 * cross when none is given.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		Drawable drawable = getCompoundDrawables()[2];
		if (drawable == null) {
			drawable = ContextCompat.getDrawable(context,
					android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) (getTextSize() * 1.2f + 0.5f);
			drawable.setBounds(0, 0, size, size);
		} else if (drawable.getBounds().isEmpty()) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		mClearDrawable = drawable;
		setClearIconVisible(hasFocus() && length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable wanted = visible ? mClearDrawable : null;
		if (drawables[2] != wanted) {
			setCompoundDrawables(drawables[0], drawables[1], wanted, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mClearDrawable != null
				&& getCompoundDrawables()[2] != null) {
			float x = event.getX();
			if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called by the TextView constructor, before mClearDrawable is set.
		setClearIconVisible(hasFocus() && text.length() > 0);
	}
}
