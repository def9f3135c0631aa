package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.SettingCommonFragment;
import com.aldelin.sgcp.android.framework.BaseActivity;

/**
 * 设置: hosts SettingCommonFragment in content_frame, where its sub pages (safety, about, user
 * info, password) replace it on the back stack. The fragments set the action bar themselves.
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// On re-creation the fragment manager restores the shown pages itself.
		if (savedInstanceState != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content_frame, new SettingCommonFragment());
		transaction.commit();
	}
}
