/*
 * Tests for the main thread by comparing the calling thread's Looper with the main Looper, and
 * runs tasks on one shared background pool.
 */
package com.aldelin.appcloud.library.deviceutils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具: 判断主线程, 在后台线程池执行任务.
 */
public class ThreadUtil {

    /**
     * Cached pool: no limit on thread count, idle threads are reused and new ones are created when
     * all are busy.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void executThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
