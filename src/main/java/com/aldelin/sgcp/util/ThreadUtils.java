package com.aldelin.sgcp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换工具: 子线程执行与主线程回调
 */
public class ThreadUtils {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private static final ExecutorService SUB_EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Runs the task on a background thread.
	 */
	public static void executeOnSub(Runnable runnable) {
		SUB_EXECUTOR.execute(runnable);
	}

	/**
	 * Runs the task on the main thread: at once when already there, otherwise posted.
	 */
	public static void executeOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			MAIN_HANDLER.post(runnable);
		}
	}
}
