package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.BasicDataMoudbleStatisticFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;

/**
 * 模块统计页: hosts BasicDataMoudbleStatisticFragment for the module of the "moudle" extra, whose
 * rows step down the org tree until a grid opens the module's own screen. A module with no
 * statistics type (request_moudlename) opens its screen at once.
 */
public class BasicDataMoudleStatisticsActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Moudle moudle = (Moudle) getIntent().getSerializableExtra("moudle");
		if (moudle != null && !Utils.validateString(moudle.getmRequestMoudleName())
				&& moudle.getmClass() != null) {
			// A module without a statistics type has nothing to count: open its screen.
			Intent intent = new Intent(this, moudle.getmClass());
			intent.putExtra("path", moudle.getPath());
			intent.putExtra("moudle", moudle);
			intent.putExtra("name", moudle.getName());
			intent.putExtra(LinkageTempActivity.LINKAGETYPE, moudle.getPath());
			startActivity(intent);
			// Finishing in onCreate skips onPause, which would hand the shared breadcrumb view on.
			mLeftSelectedOrgView.removeAllViews();
			finish();
			return;
		}
		if (moudle != null) {
			setTitle(moudle.getName());
		}
		BasicDataMoudbleStatisticFragment fragment = new BasicDataMoudbleStatisticFragment();
		Bundle args = new Bundle();
		args.putSerializable("moudle", moudle);
		fragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.commit();
	}
}
