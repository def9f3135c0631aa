/*
 * Base activity that keeps the static fields of the util CommonVariable class across recreation.
 * onSaveInstanceState copies each declared field into the Bundle under the field's name, and
 * onCreate writes them back by reflection when there is saved state. Before that, onCreate creates
 * the shared UnSerialVariable handler once and records the screen size if it is not yet known.
 */
package com.aldelin.sgcp.android.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the class name of the activity at the top of the most recent task, as reported by
		// ActivityManager.
		Log.e("-->",getRunningActivityName());
		// Only the first activity to get here creates the handler, so the handler is bound to the
		// thread running onCreate, which is the main thread.
		if (UnSerialVariable.HANDLER == null) {
			UnSerialVariable.HANDLER = new Handler();
		}
		Integer[] screenInfo = Utils.getScreenInfo();
		// A null width means no size has been stored yet; later activities reuse the stored
		// values.
		if (screenInfo[0] == null) {
			Utils.setScreenInfo(this.getWindow().getWindowManager()
					.getDefaultDisplay().getWidth(), this.getWindow()
					.getWindowManager().getDefaultDisplay().getHeight());
		}
		// A fresh start has nothing to restore, so the static fields keep their current values.
		if (savedInstanceState == null) {
			return;
		}

		try {
			Field[] fields = Class.forName(
					getString(R.string.pkg_name) + ".util.CommonVariable")
					.getDeclaredFields();
			for (Field field : fields) {
				// Each field is set from the Bundle entry saved under its own name. A null target
				// only works for static fields.
				field.set(null, savedInstanceState.get(field.getName()));
			}
		} catch (ClassNotFoundException e) {
			Debug.Log(e);
		} catch (IllegalAccessException e) {
			Debug.Log(e);
		} catch (IllegalArgumentException e) {
			Debug.Log(e);
		} catch (Exception e) {
			Debug.Log(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			Field[] fields = Class.forName(
					getString(R.string.pkg_name) + ".util.CommonVariable")
					.getDeclaredFields();
			// A failure on any field is logged and ends the loop, so the fields after it are not
			// saved.
			for (int i = 0; i < fields.length; i++) {
				outState.putSerializable(fields[i].getName(),
						(Serializable) fields[i].get(null));
			}
		} catch (ClassNotFoundException e) {
			Debug.Log(e);
		} catch (IllegalAccessException e) {
			Debug.Log(e);
		} catch (IllegalArgumentException e) {
			Debug.Log(e);
		} catch (ClassCastException e) {
			Debug.Log(e);
		} catch (Exception e) {
			Debug.Log(e);
		}
	}
	@SuppressWarnings("deprecation")
	private String getRunningActivityName(){
		 ActivityManager activityManager=(ActivityManager) BaseActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
		 return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}
}
