/*
 * Thin wrappers that read strings, colours, dimensions and drawables by resource id through
 * Resources or ContextCompat. setBackground picks the View call by API level.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 资源读取工具类：按资源id读取字符串、颜色、尺寸和图片，并按系统版本设置背景
 */
public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        // ContextCompat resolves the colour with the context's theme on newer APIs.
        return ContextCompat.getColor(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // Rounds to whole pixels; a non-zero dimension never comes out as 0.
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Throws Resources.NotFoundException for an unknown id.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16. Older versions need the deprecated call, hence
        // the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
