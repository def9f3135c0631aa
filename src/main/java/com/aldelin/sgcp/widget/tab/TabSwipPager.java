/*
 * Builds a tab strip and swipeable pager through CustomViewManager, attaches a PagerAdapter over
 * the given fragments, and inserts the combined view into the parent layout. setFragmentList must
 * run first, because it assigns llTab, which addRemind reads. It finishes by calling addRemind,
 * which adds a hidden badge to the second tab.
 */
package com.aldelin.sgcp.widget.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;

public class TabSwipPager {
	private CustomViewManager customView;
	private LinearLayout llTab;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private Context context;
	private LinearLayout parentView;
	private FragmentManager fm;

	public TabSwipPager(Context context, FragmentManager fm,
			LinearLayout parentView) {
		this.context = context;
		this.fm = fm;
		this.parentView = parentView;
	}

	public boolean setFragmentList(ArrayList<Fragment> fragmentList,
			String[] tabName) {
		// Returns false without building anything when the counts differ, e.g. three fragments
		// with two names.
		if (tabName.length != fragmentList.size()) {
			return false;
		}

		customView = new CustomViewManager(context, tabName);
		llTab = customView.getTabView();
		viewPager = customView.getViewPager();
		pagerAdapter = new PagerAdapter(fm, fragmentList, viewPager, llTab,
				context);
		viewPager.setAdapter(pagerAdapter);
		// The combined tab and pager view fills the parent in both directions.
		parentView.addView(customView.getCustomTabView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		addRemind();
		return true;
	}

	public void addRemind() {
		// Expects at least two tabs, since it reads child index 1, and uses that tab's first child
		// as the anchor for the badge.
		RelativeLayout tab = (RelativeLayout) llTab.getChildAt(1);
		View titleView = tab.getChildAt(0);
		// The badge is square, 3% of the first Utils.getScreenInfo() value, and adding 0.5 before
		// the int cast rounds to nearest: 1080 gives 32.9, so 32 px.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (Utils.getScreenInfo()[0] * 0.03f + 0.5f),
				(int) (Utils.getScreenInfo()[0] * 0.03f + 0.5f));

		param.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		param.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		param.setMargins((int) (Utils.getScreenInfo()[0] * 0.02f + 0.5f), 0, 0, 0);

		TextView circleView = new TextView(context);
		circleView.setBackgroundResource(R.drawable.work_bench_moulde_shapecount);
		circleView.setTag(1);
		// The badge starts hidden and carries tag 1.
		circleView.setVisibility(View.GONE);
		tab.addView(circleView, param);
	}
}
