package com.aldelin.sgcp.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen (NewHomeTabFragment): one fragment per bottom tab, in tab order.
 */
public class MainActivityPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public MainActivityPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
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
