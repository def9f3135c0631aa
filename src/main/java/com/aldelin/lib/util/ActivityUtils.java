/*
 * Stores the given context's application context in a static field, falling back to the context
 * itself when that is null.
 */
package com.aldelin.lib.util;

import android.content.Context;

/**
 * 保存用于启动页面的宿主Context（取其ApplicationContext，避免持有Activity）
 */
public class ActivityUtils {

    private static Context sHost;

    public static void initHost(Context context) {
        sHost = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
