/*
 * Splash screen that waits 2.5 seconds and then opens the guide on first launch, or the login
 * screen after that. It records that first launch has happened and finishes itself.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.aldelin.sgcp.R;

public class LaunchCMSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// 判断是否是第一次开启应用
		final SharedPreferences sp = getPreferences(MODE_PRIVATE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 如果是第一次启动，则先进入功能引导页
				Intent destinyIntent;
				if (sp.getBoolean("firstlaunch", true)) {
					destinyIntent = new Intent(LaunchCMSActivity.this,
							FirstGuidanceActivity.class);
					// NO_HISTORY keeps the guide out of the back stack once the user leaves it.
					destinyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				} else {
					destinyIntent = new Intent(LaunchCMSActivity.this,
							LoginActivity.class);
				}
				startActivity(destinyIntent);
				// 将第一次储存的值存为假
				SharedPreferences.Editor editor = sp.edit();
				// The flag is written after the start, so every later launch goes straight to
				// login.
				editor.putBoolean("firstlaunch", false);
				editor.commit();
				LaunchCMSActivity.this.finish();
			}
		}, 2500);
	}

}
