package com.aldelin.sgcp.widget.dialog;

import android.content.Context;
import android.view.View;

import com.aldelin.sgcp.R;

/**
 * The year-end reminder shown on the main screen from 15 to 31 December when the server says
 * the user has not yet been reminded (action_tips answers false).
 */
public class TipDialog {

	private final BaseDialog.Builder mBuilder;

	public TipDialog(Context context) {
		mBuilder = new BaseDialog.Builder(context)
				.setTitle(R.string.tip)
				.setMessage("年终将至，请及时完成本年度的各项工作。")
				.addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
					@Override
					public boolean onDialogButtonClick(View v) {
						return false;
					}
				});
	}

	public void show() {
		mBuilder.show();
	}
}
