/*
 * Links a ViewPager of fragments to a row of tab views by index. The constructor gives every tab a
 * click listener that pages to that tab's index, and listens for page changes to recolour the
 * titles. getItem and getCount serve the fragment list to the pager. Tabs are expected in the
 * layout CustomViewManager builds: a group whose first child is the title.
 */
package com.aldelin.sgcp.widget.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Pages the fragments of a TabSwipPager and ties them to its tabs: a tap on a tab shows its page,
 * and the tab of the shown page has its title highlighted.
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> mFragments;
	private final LinearLayout mTabView;

	public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments,
			final ViewPager viewPager, LinearLayout tabView, Context context) {
		super(fm);
		mFragments = fragments;
		mTabView = tabView;
		for (int i = 0; i < tabView.getChildCount(); i++) {
			// Each listener needs its own final copy of the index, because the loop variable
			// itself cannot be captured.
			final int position = i;
			tabView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Colours the tabs once now, since onPageSelected only fires on later page changes.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			View tab = mTabView.getChildAt(i);
			// Children without a TextView as first child are left untouched. With position 2 and
			// three tabs, only the third title gets the selected colour and the other two get the
			// normal one.
			if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildAt(0) instanceof TextView) {
				((TextView) ((ViewGroup) tab).getChildAt(0)).setTextColor(i == position
						? CustomViewManager.COLOR_TAB_SELECTED : CustomViewManager.COLOR_TAB_NORMAL);
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
