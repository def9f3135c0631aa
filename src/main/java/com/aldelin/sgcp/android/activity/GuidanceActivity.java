/*
 * Sets up a custom action-bar view, puts a HomeFragment in the content frame and supplies the
 * drawer's module list. setMoudles pairs five fragments with names from a string-array resource,
 * and title changes are sent to the custom title view instead of the default bar. Clicks on the
 * icon toggle the start drawer, and clicks on the settings view open SettingActivity with a slide
 * transition.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.ContactFragment;
import com.aldelin.sgcp.android.fragment.HomeFragment;
import com.aldelin.sgcp.android.fragment.MapFragment;
import com.aldelin.sgcp.android.fragment.SMSFragment;
import com.aldelin.sgcp.android.fragment.SearchFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Moudle;

import java.util.List;

public class GuidanceActivity extends GridActivity implements View.OnClickListener {
	private View mActionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflated before super.onCreate so the view exists as early as possible; setTitle below
		// still checks for null.
		mActionView = LayoutInflater.from(this).inflate(
				R.layout.activity_guidance_actionbar, null);
		super.onCreate(savedInstanceState);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		getSupportActionBar().setCustomView(mActionView, layoutParams);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The icon and settings views are hidden here, so onClick receives their clicks only if
		// they are made visible again.
		mActionView.findViewById(R.id.guidance_icon).setVisibility(View.GONE);
		mActionView.findViewById(R.id.guidance_set).setVisibility(View.GONE);
		if (getSupportFragmentManager().findFragmentByTag("homefragment") == null) {
			HomeFragment fragMine = new HomeFragment();
			// The tag "homefragment" lets this fragment be found again through the fragment manager.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragMine, "homefragment").commit();
		}
		((TextView) mActionView.findViewById(R.id.guidance_title))
				.setText(R.string.collect_info);
	}

	@Override
	protected void setMoudles(List<Moudle> moudles) {
		// The given list is cleared and refilled. Names are matched to fragments by index, so the
		// string array must keep the same order and have at least five entries, or the loop
		// throws.
		moudles.clear();
		// 资源中各个模块的名字
		String[] moudleNames = getResources().getStringArray(
				R.array.guidance_module);
		Fragment[] moudlesFragment = { new HomeFragment(), new SMSFragment(),
				new ContactFragment(), new MapFragment(), new SearchFragment() };
		for (int i = 0; i < moudlesFragment.length; i++) {
			Moudle moudle = new Moudle();
			moudle.setMoudle(moudlesFragment[i]);
			moudle.setName(moudleNames[i]);
			moudles.add(moudle);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// This guard covers any setTitle call made before the custom view is inflated.
		if (mActionView != null) {
			((TextView) mActionView.findViewById(R.id.guidance_title))
					.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guidance_icon:
			// mContentLayout comes from GridActivity. This branch toggles the start drawer.
			if (mContentLayout.isDrawerOpen(Gravity.START)) {
				mContentLayout.closeDrawer(Gravity.START);
			} else {
				mContentLayout.openDrawer(Gravity.START);
			}
			break;
		case R.id.guidance_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			// The new screen slides in from the right while this one slides out to the left.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}
}
