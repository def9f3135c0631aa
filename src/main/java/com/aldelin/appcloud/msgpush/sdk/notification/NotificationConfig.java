/*
 * Mutable settings object with public fields that describes one notification, plus the target and
 * remind constants; isReady checks the required fields before use.
 */
package com.aldelin.appcloud.msgpush.sdk.notification;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 通知栏样式与点击动作. type(通知类型, 也作通知渠道id)、context、SmallIcon必须设置.
 */
public class NotificationConfig {
    /** 点击打开应用 */
    public static final int TARGET_APP = 0;
    /** 点击打开targetString指定的Activity类, targetParams作为extra "params" */
    public static final int TARGET_ACTIVITY = 1;
    /** 点击用浏览器打开targetString网址 */
    public static final int TARGET_URL = 2;

    /** 提醒方式(可组合): 声音 */
    public static final int REMIND_SOUND = 1;
    /** 提醒方式(可组合): 振动 */
    public static final int REMIND_VIBRATE = 2;

    /**
     * A resource id; isReady treats 0 as unset.
     */
    public int SmallIcon;
    public Context context;
    public String type;
    public int targetType;
    public String targetString;
    public String targetParams;
    /**
     * Bit flags: REMIND_SOUND | REMIND_VIBRATE gives 3 and asks for both, while 0 asks for
     * neither.
     */
    public int remindType;
    public String title;
    public String body;
    public Bitmap LargeIcon;

    public NotificationConfig() {
    }

    public boolean isReady() {
        // Example: a type of "" or a SmallIcon of 0 gives false even when a context is set.
        return context != null && SmallIcon != 0 && type != null && type.length() > 0;
    }
}
