/*
 * RelativeLayout that always comes out square by measuring with the width spec in both directions,
 * so its height follows whatever width the parent allows.
 */
package com.aldelin.lib.imgselector.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 相对布局
 *
 */
public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Uses the four-argument RelativeLayout constructor that exists only from API 21; TargetApi
	 * marks it for lint.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度使用宽度的测量规格，保持正方形
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
