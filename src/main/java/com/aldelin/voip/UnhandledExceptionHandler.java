/*
 * Logs an uncaught exception with the activity's class name and thread name. It then passes the
 * exception to the handler that was the default before any instance of this class.
 */
package com.aldelin.voip;

import android.app.Activity;
import android.util.Log;

/**
 * 通话页面安装的全局异常处理: 记录崩溃所在的页面与堆栈, 再交给原来的处理器.
 */
public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UnhandledException";
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous;

    public UnhandledExceptionHandler(Activity activity) {
        this.activity = activity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复安装时跳过自己这一类, 避免处理链越来越长
        while (current instanceof UnhandledExceptionHandler) {
            current = ((UnhandledExceptionHandler) current).previous;
        }
        // If the default is an instance whose previous is the system handler, a new instance also
        // takes the system handler, not the older instance.
        this.previous = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + activity.getClass().getSimpleName()
                + " on thread " + thread.getName(), throwable);
        // With no earlier handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
