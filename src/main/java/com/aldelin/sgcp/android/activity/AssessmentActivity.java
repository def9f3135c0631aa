package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.AssessmentListFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * 考评明细: hosts AssessmentListFragment for the period of the "assessment_type" extra
 * (1 month, 2 quarter, 3 half year, 4 year).
 */
public class AssessmentActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame,
				AssessmentListFragment.newInstance(getIntent().getStringExtra("assessment_type")));
		transaction.commit();
	}
}
