package com.aldelin.sgcp.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 控件触摸效果
 */
public class Animation {

	/**
	 * Lightens the image while it is touched. The touch is not consumed, so click listeners still
	 * fire.
	 */
	public static void addTouchLight(final ImageView imageView) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageView.setColorFilter(Color.argb(80, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					imageView.clearColorFilter();
					break;
				}
				return false;
			}
		});
	}
}
