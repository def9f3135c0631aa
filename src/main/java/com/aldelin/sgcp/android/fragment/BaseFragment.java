/*
 * Base fragment whose setActionBarLayout swaps the host's action bar title for a full-size custom
 * view inflated from a layout.
 */
package com.aldelin.sgcp.android.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 自定义Fragment
 */
public class BaseFragment extends Fragment {

	/**
	 * Must be set before setActionBarLayout, which reads this activity's support action bar.
	 */
	public AppCompatActivity actionBarActivity;

	public View setActionBarLayout(int layoutId) {
		ActionBar actionBar = actionBarActivity.getSupportActionBar();
		if (null != actionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getActivity()
					.getSystemService(
							this.getActivity().LAYOUT_INFLATER_SERVICE);
			View customView = inflator.inflate(layoutId, null);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			// Returns null when there is no support action bar, so callers must check the result
			// before finding views in it.
			return customView;
		}
		return null;
	}

}
