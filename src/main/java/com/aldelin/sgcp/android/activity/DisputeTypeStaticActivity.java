/*
 * Shows dispute counts by type by placing DisputeTypeStaticFragment in content_frame of the
 * GridActivity layout.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.DisputeTypeStaticFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * 矛盾纠纷类型统计: hosts DisputeTypeStaticFragment (counts by dispute type for a month).
 */
public class DisputeTypeStaticActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no saved-state check, so on recreation a new fragment replaces the restored
		// one.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, new DisputeTypeStaticFragment());
		transaction.commit();
	}
}
