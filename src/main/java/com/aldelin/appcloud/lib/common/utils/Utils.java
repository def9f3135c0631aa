/*
 * Gets the process's Application context by reflection into the framework's ActivityThread and
 * picks a storage root with it: external storage when mounted, otherwise the app's private files
 * directory.
 */
package com.aldelin.appcloud.lib.common.utils;

import android.content.Context;
import android.os.Environment;

/**
 * AppCloud框架工具类: 宿主Context与存储路径
 */
public class Utils {

    /**
     * 宿主应用的Context (当前进程的Application)
     */
    public static Context getHostContext() {
        // Any reflection failure, such as the class or method being absent, becomes an unchecked
        // IllegalStateException.
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no host application", e);
        }
    }

    /**
     * SD卡根路径, 未挂载时返回应用私有文件目录
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return Environment.getExternalStorageDirectory().getPath();
        return getHostContext().getFilesDir().getPath();
    }
}
