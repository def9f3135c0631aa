package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.util.Log;

/**
 * SDK log: messages below the set level (android.util.Log priorities; 3 debug, 8 none) are
 * dropped, the rest go to logcat and, when enabled, to FileLogUtil's file.
 */
public class FinLog {
	private static final String TAG = "TqVoip";
	private static int level = Log.DEBUG;

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void d(String msg) {
		log(Log.DEBUG, TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void i(String msg) {
		log(Log.INFO, TAG, msg);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	private static void log(int priority, String tag, String msg) {
		if (priority < level) {
			return;
		}
		Log.println(priority, tag, String.valueOf(msg));
		FileLogUtil.write(tag + ": " + msg);
	}
}
