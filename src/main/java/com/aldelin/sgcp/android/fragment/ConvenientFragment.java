/*
 * Shows five shortcut tiles and routes their taps through one shared listener that switches on the
 * view id. The photo, camera and recording tiles only show the hint tip, the contacts tile opens
 * ContactionActivity and the settings tile opens SettingActivity. The lifecycle overrides here
 * only call the superclass.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.ContactionActivity;
import com.aldelin.sgcp.android.activity.SettingActivity;
import com.aldelin.sgcp.util.Utils;

public class ConvenientFragment extends NewMoudleBaseFragment {
	private View mConView;
	private RelativeLayout rl_photograph;
	private RelativeLayout rl_camera;
	private RelativeLayout rl_record;
	private RelativeLayout rl_contacts;
	private RelativeLayout rl_setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters declared on the root of
		// fragment_convenient have no parent to apply to.
		mConView = inflater.inflate(R.layout.fragment_convenient, null);
		rl_photograph = (RelativeLayout) mConView.findViewById(R.id.rl_photograph);
		rl_camera = (RelativeLayout) mConView.findViewById(R.id.rl_camera);
		rl_record = (RelativeLayout) mConView.findViewById(R.id.rl_record);
		rl_contacts = (RelativeLayout) mConView.findViewById(R.id.rl_contacts);
		rl_setting = (RelativeLayout) mConView.findViewById(R.id.rl_setting);
		// All five tiles share the onClick field, which is set when the fragment object is built,
		// before onCreateView runs.
		rl_photograph.setOnClickListener(onClick);
		rl_camera.setOnClickListener(onClick);
		rl_record.setOnClickListener(onClick);
		rl_contacts.setOnClickListener(onClick);
		rl_setting.setOnClickListener(onClick);
		return mConView;
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_photograph:// 拍照
				// The three media tiles only show the hint string; no screen is opened.
				Utils.showTip(R.string.hint, false);
				break;
			case R.id.rl_camera:// 摄像头
				Utils.showTip(R.string.hint, false);
				break;
			case R.id.rl_record:// 录音
				Utils.showTip(R.string.hint, false);
				break;
			case R.id.rl_contacts:// 电话通讯录
				// Started with no extras and no result request, so nothing comes back to this
				// fragment.
				Intent contactIntent = new Intent(getActivity(),
						ContactionActivity.class);
				startActivity(contactIntent);
				break;
			case R.id.rl_setting:// 设置
				Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
				startActivity(settingIntent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}
}
