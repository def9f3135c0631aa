/*
 * Reports whether notifications are enabled for the app, using the support library's compat check.
 */
package com.aldelin.appcloud.msgpush.sdk.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知栏权限.
 */
public class PermissionPageUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
