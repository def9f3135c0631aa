/*
 * Logs an exception's full stack trace at error level under one fixed tag.
 */
package com.aldelin.lib.util;

import android.util.Log;

/**
 * 异常日志输出
 */
public class TQLogUtils {

    private static final String TAG = "TQ_LOG";

    public static void e(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
