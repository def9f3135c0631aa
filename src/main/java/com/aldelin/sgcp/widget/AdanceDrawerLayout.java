package com.aldelin.sgcp.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The main screen's drawer layout (R.id.base_layout in activity_base), holding the content and
 * the left organisation drawer.
 */
public class AdanceDrawerLayout extends DrawerLayout {

	public AdanceDrawerLayout(Context context) {
		super(context);
	}

	public AdanceDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
