/*
 * Shows the fragment_setting_safe layout with no behavior, keeping the inflated view in
 * mCreateView.
 */
package com.aldelin.sgcp.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.sgcp.R;

public class SearchFragment extends Fragment {

	private View mCreateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the root's layout params in the XML are not applied.
		mCreateView = inflater.inflate(R.layout.fragment_setting_safe, null);
		return mCreateView;
	}
}
