/*
 * Shows the dispute menu by placing DisputeSelectShowFragment in content_frame of the GridActivity
 * layout.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.DisputeSelectShowFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * 矛盾纠纷: hosts the dispute module menu (DisputeSelectShowFragment, R.raw.dispute_select_moudles).
 */
public class DisputeSelectShowActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no saved-state check, so on recreation a new fragment replaces the restored
		// one.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, new DisputeSelectShowFragment());
		transaction.commit();
	}
}
