/*
 * Converts sp to pixels with the display's scaledDensity; for example, 14 sp at 2.75 gives 38.5 +
 * 0.5, truncated to 39.
 */
package com.aldelin.lib.util;

import android.content.Context;

/**
 * 屏幕尺寸换算工具类
 */
public class ScreenUtils {

    /**
     * sp 转 px，四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
