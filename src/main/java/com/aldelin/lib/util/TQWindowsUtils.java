/*
 * Keeps the context's display metrics in a static field, which stays null until init runs.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 记录屏幕尺寸信息
 */
public class TQWindowsUtils {

    private static DisplayMetrics sDisplayMetrics;

    public static void init(Context context) {
        sDisplayMetrics = context.getResources().getDisplayMetrics();
    }
}
