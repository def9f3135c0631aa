/*
 * Shows one comment's detail by passing the "commentInfo" extra unchanged to
 * MoodLogCommDetailFragment, under the same key in its arguments.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.MoodLogCommDetailFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

public class MoodLogCommDetailActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			MoodLogCommDetailFragment moodLogDetailFragment = new MoodLogCommDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("commentInfo", intent
					.getSerializableExtra("commentInfo"));
			moodLogDetailFragment.setArguments(bundle);
			// The fragment is replaced on every creation, recreation included, so it always
			// reflects the current intent's extra.
			fragmentTransaction.replace(R.id.content_frame,
					moodLogDetailFragment);
			fragmentTransaction.commit();
		}
	}
}
