package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.ContactFragment;
import com.aldelin.sgcp.bean.Action;

/**
 * Picks contacts (and groups) for a group or a message: shows ContactFragment in Select mode with
 * the caller's extras as its arguments; the fragment sets the result and finishes.
 */
public class SelectContacterActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_content);
		if (null != savedInstanceState) {
			return;
		}
		Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
		args.putSerializable("action", Action.Select);
		ContactFragment contactFragment = new ContactFragment();
		contactFragment.setArguments(args);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, contactFragment);
		fragmentTransaction.commit();
	}
}
