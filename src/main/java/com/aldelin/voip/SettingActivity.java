/*
 * Shows the VoIP settings screen: a resolution option stored through SessionManager and chosen in
 * OptionsPickActivity, and a checkbox that writes the H5 flag straight into the VoipManager
 * config. onCreate inflates the layout, then initViews must run before setupListeners because the
 * listeners use the views it finds. A picked option comes back through onActivityResult, which
 * updates the label and stores the value under the key matching the request code.
 */
package com.aldelin.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.voip.util.ResolutionUtils;
import com.aldelin.voip.util.SessionManager;

public class SettingActivity extends Activity {
	/**
	 * These request codes let onActivityResult tell which option a returned pick belongs to.
	 */
	private static final int REQUEST_CODE_RESOLUTION = 12;
	private static final int REQUEST_CODE_FPS = 13;
	private TextView settingOptionText1;
	private TextView settingOptionText2;
	private CheckBox setUseH5;
	private LinearLayout backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
		setupListeners();
	}

	private void initViews() {
		settingOptionText1 = (TextView) findViewById(R.id.setting_resolution_txt);
		String resolution = SessionManager.getInstance(this).getString(ResolutionUtils.RESOLUTION);
		// When no resolution is stored yet, the second entry of ResolutionUtils.list_resolution is
		// saved as the default, and the label shows the value put returns.
		if (TextUtils.isEmpty(resolution)) {
			resolution = SessionManager.getInstance(this).put(ResolutionUtils.RESOLUTION,
					ResolutionUtils.list_resolution[1]);
		}
		settingOptionText1.setText(resolution);
		setUseH5 = (CheckBox) findViewById(R.id.setting_h5_cb);
		// The checkbox starts from the current config, so it reflects a flag that was set
		// elsewhere.
		setUseH5.setChecked(VoipManager.getInstance().getVoipConfig().isUseH5());
		backButton = (LinearLayout) findViewById(R.id.settings_back);
	}

	private void setupListeners() {
		OnOptionViewClickListener optionViewListener = new OnOptionViewClickListener(
				R.string.settings_text_resolution, ResolutionUtils.list_resolution,
				REQUEST_CODE_RESOLUTION);
		findViewById(R.id.setting_resolution).setOnClickListener(optionViewListener);

		// h5
		findViewById(R.id.setting_h5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row only flips the checkbox, so the change listener below does the
				// config write for both row taps and direct box taps.
				setUseH5.setChecked(!setUseH5.isChecked());
			}
		});
		setUseH5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				VoipManager.getInstance().getVoipConfig().setUseH5(isChecked);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens OptionsPickActivity with the option list under "datas" and the title under "title".
	 * The picker is expected to send its choice back as a "result" string extra.
	 */
	private class OnOptionViewClickListener implements View.OnClickListener {
		String[] datas;
		String title;
		int requestCode;

		public OnOptionViewClickListener(int titleId, String[] datas, int requestCode) {
			this.title = getResources().getString(titleId);
			this.datas = datas;
			this.requestCode = requestCode;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, OptionsPickActivity.class);
			intent.putExtra("datas", this.datas);
			intent.putExtra("title", this.title);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent with a non-empty "result" is applied.
		// A pick that returns no data or an empty result leaves the setting unchanged.
		if (null == data) {
			return;
		}
		String res = data.getStringExtra("result");
		if (TextUtils.isEmpty(res)) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_RESOLUTION:
			settingOptionText1.setText(res);
			SessionManager.getInstance(this).put(ResolutionUtils.RESOLUTION, res);
			break;
		case REQUEST_CODE_FPS:
			SessionManager.getInstance(this).put(ResolutionUtils.FPS, res);
			settingOptionText2.setText(res);
			break;
		}
	}

}
