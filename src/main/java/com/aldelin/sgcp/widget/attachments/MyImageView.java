/*
 * Measures as a plain ImageView, then hands the measured width and height to the listener set by
 * setOnMeasureListener, if one is set.
 */
package com.aldelin.sgcp.widget.attachments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports its measured size, so thumbnails can be decoded at the size they are
 * shown.
 */
public class MyImageView extends ImageView {

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			// Runs after super.onMeasure, which sets the values that getMeasuredWidth and
			// getMeasuredHeight read. It fires on every measure pass, so the listener may receive
			// the same size more than once.
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
