/*
 * Shows an about screen with the installed version name, and swaps the action bar for a custom bar
 * whose title and back icon pop the fragment back stack. The custom bar reuses the moodlog
 * action-bar layout and hides its add, search and spinner controls.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;

public class SettingAboutFragment extends Fragment implements View.OnClickListener {
	private View mCreateView;
	/**
	 * Host activity saved in onAttach; it supplies the action bar and the fragment manager.
	 */
	private AppCompatActivity mBaseContext;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mBaseContext = (AppCompatActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The custom bar view is inflated and installed by setActionBarLayout before its children
		// are configured.
		View view = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView title = (TextView) view.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.about);
		title.setOnClickListener(this);
		ImageView addId = (ImageView) view.findViewById(R.id.moodlog_addId);
		addId.setImageResource(R.drawable.cancel);
		addId.setVisibility(View.GONE);
		ImageView searchId = (ImageView) view.findViewById(R.id.moodlog_searchId);
		searchId.setVisibility(View.GONE);
		Spinner spinner= (Spinner) view.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.GONE);
		ImageView icon = (ImageView) view.findViewById(R.id.moodlog_icon);
		icon.setImageResource(R.drawable.icon_back);
		icon.setOnClickListener(this);
		mCreateView = inflater.inflate(R.layout.fragment_setting_about, null);
		// The version name comes from the package manager; if the package is not found, the error
		// is printed and the layout's default text stays.
		try {
			((TextView) mCreateView.findViewById(R.id.versionId)).setText("版本号："
					+ GlobalApplication.getInstance().getPackageManager().getPackageInfo(GlobalApplication.getInstance().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return mCreateView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon and the title both leave this screen by popping the back stack.
		case R.id.moodlog_icon:
		case R.id.moodlog_title:
			mBaseContext.getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
		
	}
	/**
     * 设置actionBar自定义布局fragment调用方法
     * @param layoutId
     */
	private View setActionBarLayout(int layoutId){
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		// Returns null when the activity has no action bar.
		if(actionBar != null){
			// The title is cleared and home is hidden so only the custom view shows, stretched to
			// fill the bar.
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mCustomView = mInflater.inflate(layoutId, null);
			actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return mCustomView;
		}
		return null;
	}

}
