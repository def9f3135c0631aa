/*
 * Shows a titled list of options passed in the launching intent. It finishes with the tapped
 * option as its result, or with RESULT_CANCELED when the back view is tapped.
 */
package com.aldelin.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;

/**
 * 选项列表页: 显示extra "datas"中的选项与标题"title", 选中项以"result"返回.
 */
public class OptionsPickActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optionpick);
		final String[] datas = getIntent().getStringArrayExtra("datas");
		((TextView) findViewById(R.id.pickoption_title)).setText(getIntent().getStringExtra("title"));
		ListView listView = (ListView) findViewById(R.id.content_listview);
		// A missing "datas" extra gives an empty list, so no item can be clicked and datas is
		// never indexed while null.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.picklist_text,
				datas == null ? new String[0] : datas));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// The adapter shows datas in order, so the clicked position indexes the same
				// array.
				result.putExtra("result", datas[position]);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		findViewById(R.id.option_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
