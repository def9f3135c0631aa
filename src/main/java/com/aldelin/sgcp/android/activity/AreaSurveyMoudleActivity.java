package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewMoudleCollectionFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * 更多数据: the home page's "more" link of the area survey; shows the module collection, each
 * module opening its statistics by org.
 */
public class AreaSurveyMoudleActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多数据");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, new NewMoudleCollectionFragment());
		transaction.commit();
	}
}
