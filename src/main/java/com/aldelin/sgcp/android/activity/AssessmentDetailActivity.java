/*
 * start packs the two extras. onCreate shows a two-choice dialog, writes the choice into the same
 * intent as isAdd, and then swaps in the fragment, or it finishes when the dialog is cancelled.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.AssessmentDetailFragment;
import com.aldelin.sgcp.bean.gridrank.GridRank;

/**
 * 人工加减分: for a grid worker of the ranking and a month ("yyyy_MM"), asks whether to add or
 * deduct, then hosts AssessmentDetailFragment, which reads the extras gridRank, year_month and
 * isAdd of this activity's intent.
 */
public class AssessmentDetailActivity extends AppCompatActivity {

	public static void start(Context context, GridRank gridRank, String yearMonth) {
		Intent starter = new Intent(context, AssessmentDetailActivity.class);
		starter.putExtra("gridRank", gridRank);
		starter.putExtra("year_month", yearMonth);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_content);
		// After recreation the restored fragment is already in place, so neither the dialog nor a
		// second fragment is added; if the activity is recreated while the dialog is still open,
		// no fragment exists yet and the dialog is shown again.
		if (savedInstanceState != null
				&& getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.dialog_tip)
				.setItems(new String[] { "人工加分", "人工减分" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 (人工加分) sets isAdd true and index 1 sets it false; it is written
						// before the commit so the fragment finds it in the intent.
						getIntent().putExtra("isAdd", which == 0);
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.fragment_container, new AssessmentDetailFragment())
								.commit();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Back or a touch outside closes the dialog without a choice, which would
						// leave an empty screen, so the activity ends.
						finish();
					}
				}).show();
	}
}
