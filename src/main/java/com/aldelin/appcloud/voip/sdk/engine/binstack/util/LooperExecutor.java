package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one at a time, in the order given, on one background thread; executeInMainThread
 * posts to the main looper instead.
 */
public class LooperExecutor {
	private static final String TAG = "LooperExecutor";

	private ExecutorService executor;
	private Handler mainHandler;

	/**
	 * Starts the background thread; further calls do nothing.
	 */
	public synchronized void requestStart() {
		if (executor != null) {
			return;
		}
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, TAG);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void execute(final Runnable runnable) {
		requestStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					FinLog.e(TAG, "task failed: " + e);
					e.printStackTrace();
				}
			}
		});
	}

	public void executeInMainThread(Runnable runnable) {
		synchronized (this) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(runnable);
	}
}
