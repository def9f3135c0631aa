package com.aldelin.sgcp.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds the views of a TabSwipPager: a row of tabs, one per title, above a ViewPager. Each tab is
 * a RelativeLayout whose first child is the title TextView, so a badge can be placed beside it.
 */
public class CustomViewManager {

	static final int COLOR_TAB_NORMAL = Color.rgb(102, 102, 102);
	static final int COLOR_TAB_SELECTED = Color.rgb(51, 153, 255);

	private final LinearLayout mCustomTabView;
	private final LinearLayout mTabView;
	private final ViewPager mViewPager;

	public CustomViewManager(Context context, String[] titles) {
		float density = context.getResources().getDisplayMetrics().density;

		mCustomTabView = new LinearLayout(context);
		mCustomTabView.setOrientation(LinearLayout.VERTICAL);

		mTabView = new LinearLayout(context);
		mTabView.setOrientation(LinearLayout.HORIZONTAL);
		mTabView.setBackgroundColor(Color.WHITE);
		for (String title : titles) {
			RelativeLayout tab = new RelativeLayout(context);
			TextView titleView = new TextView(context);
			titleView.setId(View.generateViewId());
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleView.setTextColor(COLOR_TAB_NORMAL);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			tab.addView(titleView, titleParams);
			mTabView.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}
		mCustomTabView.addView(mTabView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f)));

		View line = new View(context);
		line.setBackgroundColor(Color.rgb(221, 221, 221));
		mCustomTabView.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

		mViewPager = new ViewPager(context);
		// A FragmentPagerAdapter needs its container to have an id.
		mViewPager.setId(View.generateViewId());
		mCustomTabView.addView(mViewPager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** The whole view: tabs above the pager. */
	public View getCustomTabView() {
		return mCustomTabView;
	}

	/** The row of tabs. */
	public LinearLayout getTabView() {
		return mTabView;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}
}
