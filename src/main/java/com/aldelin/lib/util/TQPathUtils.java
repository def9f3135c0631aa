package com.aldelin.lib.util;

import android.content.Context;

import java.io.File;

/**
 * 应用存储根目录：useExternal 为 true 时在外部存储的应用目录下，否则在内部 files 目录下
 */
public class TQPathUtils {

    private static File sRootDir;

    public static void init(Context context, boolean useExternal) {
        File dir = useExternal ? context.getExternalFilesDir(null) : null;
        // External storage may be unavailable; the internal files dir always exists.
        sRootDir = dir != null ? dir : context.getFilesDir();
        if (!sRootDir.exists()) {
            sRootDir.mkdirs();
        }
    }
}
