/*
 * Shows a Toast for a string resource or for a piece of text, at short or long duration, and makes
 * sure it is created on the main thread. The public overloads choose showShort or showLong, which
 * fix the duration and call one of the two show methods. show builds the Toast directly when the
 * caller is already on the main looper. Otherwise it posts the same work through
 * ThreadTaskUtils.postOnMainThread.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * description: toast工具类
 */
public class ToastUtils {

    public static void showToast(Context context, int resId, boolean isLongToast) {
        // The resource-id overloads return without showing anything when the context is null; the
        // CharSequence overloads pass the context on unchecked.
        if (context == null) {
            return;
        }
        if (isLongToast) {
            showLong(context, resId);
        } else showShort(context, resId);
    }

    /**
     * With no duration flag the toast is always short.
     */
    public static void showToast(Context context, int resId){
        if (context == null) {
            return;
        }
        showShort(context, resId);
    }

    public static void showToast(Context context, CharSequence shownString, boolean isLongToast) {
        if (isLongToast) {
            showLong(context, shownString);
        } else showShort(context, shownString);
    }

    public static void showToast(Context context, CharSequence shownString){
        showShort(context, shownString);
    }
    /**
     * 显示一个短时间的toast
     *
     * @param context
     * @param strId
     */
    private static void showShort(Context context, @NonNull int strId) {
        show(context, strId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个短时间的toast
     *
     * @param context
     * @param shownString
     */
    private static void showShort(Context context, @NonNull CharSequence shownString) {
        show(context, shownString, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间的toast
     *
     * @param context
     * @param strId
     */
    private static void showLong(Context context, @NonNull int strId) {
        show(context, strId, Toast.LENGTH_LONG);
    }

    /**
     * 显示长时间的toast
     *
     * @param context
     * @param shownString
     */
    private static void showLong(Context context, @NonNull CharSequence shownString) {
        show(context, shownString, Toast.LENGTH_LONG);
    }

    /**
     * 显示toast
     *
     * @param context
     * @param strId
     * @param showTime
     */
    private static void show(final Context context, final int strId, final int showTime) {
        if (ThreadTaskUtils.isRunInMainThread()) {
            // The resource id is turned into text through ResourceUtils.getString with the same
            // context. In the posted branch this happens only when the runnable runs.
            Toast.makeText(context, ResourceUtils.getString(context, strId), showTime).show();
        } else {
            // Toast needs a looper, so it is shown from the main thread and the calling worker
            // returns at once.
            ThreadTaskUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, ResourceUtils.getString(context, strId), showTime).show();
                }
            });
        }
    }

    /**
     * 显示toast
     *
     * @param context
     * @param shownString
     * @param showTime
     */
    private static void show(final Context context, final CharSequence shownString, final int showTime) {
        // Same branching as the resource version. The posted runnable holds the context and the
        // text until the main thread runs it.
        if (ThreadTaskUtils.isRunInMainThread()) {
            Toast.makeText(context, shownString, showTime).show();
        } else {
            ThreadTaskUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, shownString, showTime).show();
                }
            });
        }
    }

}
