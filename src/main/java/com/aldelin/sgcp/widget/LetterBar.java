/*
 * Draws the strings as a column of rows of equal height and turns a touch into the row under the
 * finger. onTouchEvent maps the y position to a row index, keeps it in mChoose and calls
 * onLetterTouch only when the row changes. onDraw highlights that row and shades the bar while it
 * is pressed. Up or cancel clears both and calls onActionUp.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters (A–Z from R.array.letters). Touching or sliding over it reports
 * the letter under the finger; lifting the finger reports onActionUp.
 */
public class LetterBar extends View {

	public interface OnLetterTouchListener {
		/**
		 * @param letter the letter under the finger
		 * @param position its index in the shown letters
		 */
		void onLetterTouch(String letter, int position);

		void onActionUp();
	}

	private static final int COLOR_NORMAL = Color.rgb(102, 102, 102);
	private static final int COLOR_CHOSEN = Color.rgb(51, 153, 255);
	private static final int COLOR_PRESSED_BG = Color.argb(64, 0, 0, 0);

	/**
	 * Never null: setShowString turns null into an empty array, which draws nothing and reports no
	 * letters.
	 */
	private String[] mShowString = new String[0];
	private OnLetterTouchListener mOnLetterTouchListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted row, or -1 for none.
	 */
	private int mChoose = -1;
	private boolean mPressed = false;

	public LetterBar(Context context) {
		super(context);
	}

	public LetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setShowString(String[] showString) {
		mShowString = showString == null ? new String[0] : showString;
		mChoose = -1;
		invalidate();
	}

	public void setOnLetterTouchListener(OnLetterTouchListener listener) {
		mOnLetterTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPressed) {
			canvas.drawColor(COLOR_PRESSED_BG);
		}
		int count = mShowString.length;
		if (count == 0) {
			return;
		}
		int width = getWidth();
		// Each row gets an equal share of the inner height. The text is at most 80% of a row and
		// never larger than 14 dp.
		float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
		float density = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, 14 * density));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mChoose ? COLOR_CHOSEN : COLOR_NORMAL);
			mPaint.setFakeBoldText(i == mChoose);
			float x = (width - mPaint.measureText(mShowString[i])) / 2;
			// This is the baseline that centres the text in its row: the row middle minus the
			// midpoint of ascent and descent.
			float y = getPaddingTop() + itemHeight * i + itemHeight / 2
					- (fm.ascent + fm.descent) / 2;
			canvas.drawText(mShowString[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = mShowString.length;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// Keeps a drawer or list around the bar from taking the slide.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mPressed = true;
			if (count > 0) {
				float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom())
						/ (float) count;
				// For example, 520 px of inner height over 26 letters gives 20 px rows, so y = 30
				// falls on row 1. Points above or below the bar are clamped to the first or last
				// row, so sliding past an end keeps reporting that letter.
				int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
				index = Math.max(0, Math.min(count - 1, index));
				// Only a change of row is reported, so sliding within one row does not repeat the
				// callback.
				if (index != mChoose) {
					mChoose = index;
					if (mOnLetterTouchListener != null) {
						mOnLetterTouchListener.onLetterTouch(mShowString[index], index);
					}
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both end the touch the same way.
			mPressed = false;
			mChoose = -1;
			invalidate();
			if (mOnLetterTouchListener != null) {
				mOnLetterTouchListener.onActionUp();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
