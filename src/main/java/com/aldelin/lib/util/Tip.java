/*
 * Shows a toast through the context registered with UtilLibrary. Before registration, the message
 * goes to a warning log instead.
 */
package com.aldelin.lib.util;

import android.util.Log;

/**
 * 不需要传入Context的提示：使用 {@link UtilLibrary#init} 登记的Context弹出Toast，未初始化时只写日志
 */
public class Tip {

    private static final String TAG = "Tip";

    public static void show(String msg) {
        if (UtilLibrary.getContext() == null) {
            Log.w(TAG, "UtilLibrary not initialized: " + msg);
            return;
        }
        ToastUtils.showToast(UtilLibrary.getContext(), msg);
    }
}
