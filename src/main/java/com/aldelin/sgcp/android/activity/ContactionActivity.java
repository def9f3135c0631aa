package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.ContactFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * The contacts screen (通讯录) opened from the shortcuts: hosts ContactFragment, whose rows place
 * video calls.
 */
public class ContactionActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, new ContactFragment());
		fragmentTransaction.commit();
	}
}
