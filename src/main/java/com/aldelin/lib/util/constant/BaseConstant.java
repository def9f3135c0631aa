package com.aldelin.lib.util.constant;

import android.os.Environment;

/**
 * 基础常量
 */
public class BaseConstant {

    /**
     * SDCard根路径
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
}
