/*
 * Reads a whole text file into a String, from a path or from the app's assets. Both paths share
 * readStream, which copies 4 KB chunks and decodes UTF-8 once at the end. Any failure returns
 * null, so null means missing or unreadable, while an empty file gives "".
 */
package com.aldelin.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文本文件读取工具类（SD卡文件与assets文件），按UTF-8读取
 */
public class FileUtils {

    /**
     * 读取文件全部内容，文件不存在或读取失败时返回null
     */
    public static String readTxtFile(String path) {
        File file = new File(path);
        // Missing paths and directories both fail isFile and return null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The return value is computed before this runs; in is null when opening failed.
            closeQuietly(in);
        }
    }

    /**
     * 读取assets中的文件全部内容，读取失败时返回null
     */
    public static String readAssetFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Decoding once at the end keeps multi-byte UTF-8 characters from being split across chunk
        // boundaries.
        return out.toString("UTF-8");
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
