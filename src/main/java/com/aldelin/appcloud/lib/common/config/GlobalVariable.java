package com.aldelin.appcloud.lib.common.config;

import android.os.Handler;

/**
 * SDK全局成员变量管理类
 */
public class GlobalVariable {
    // 是否初始化Looper
    public static boolean LOOPER_PREPARE = false;
    // 是否限制组织
    public static boolean ISLMITORG;
    // 全局Handler
    public static Handler HANDLER;
    // 状态栏高度
    public static int statusBarHeight = 0;
    // 屏幕宽度
    public static int SCREEN_WIDTH = 0;
    // 屏幕高度
    public static int SCREEN_HEIGHT = 0;
    // 状态栏高度
    public static int STATUS_BAR_HEIGHT = 0;

}
