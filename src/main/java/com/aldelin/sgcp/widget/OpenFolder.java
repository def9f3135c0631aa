package com.aldelin.sgcp.widget;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * One folder opener per activity (HomeFragment keeps it for the basic-data module folder).
 */
public class OpenFolder {

	private static OpenFolder sInstance;

	private final WeakReference<Activity> mActivity;

	private OpenFolder(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	/** Returns the instance for this activity, making a new one when the activity changed. */
	public static synchronized OpenFolder getInstance(Activity activity) {
		if (sInstance == null || sInstance.mActivity.get() != activity) {
			sInstance = new OpenFolder(activity);
		}
		return sInstance;
	}
}
