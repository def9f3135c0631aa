/*
 * Hosts MoodLogFragment in the content frame, adding it on first creation only.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.MoodLogFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

public class MoodLogActivity extends GridActivity {

	private MoodLogFragment mMoodLogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager has already restored the fragment, so adding another
		// would stack a duplicate; mMoodLogFragment stays null in that case.
		if (null != savedInstanceState) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		mMoodLogFragment = new MoodLogFragment();
		fragmentTransaction.replace(R.id.content_frame, mMoodLogFragment);
		fragmentTransaction.commit();
	}
}
