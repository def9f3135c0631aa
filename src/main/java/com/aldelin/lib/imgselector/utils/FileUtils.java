/*
 * Builds timestamped JPEG file paths under fixed folders on external storage for camera shots and
 * crops, and copies one file to another byte for byte. createCameraFile and createCropFile both go
 * through createMediaFile, which creates the folder if needed but never the file itself.
 */
package com.aldelin.lib.imgselector.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件处理工具类
 */

public class FileUtils {

    /**
     * Prefix of every generated file name, placed before the timestamp.
     */
    public static final String SAVE_DIR = "TQImageSelector";

    /**
     * Both paths start and end with a slash because they are appended directly to the storage
     * root's absolute path.
     */
    public static final String CAMERA_PATH = "/TQImageSelector/CameraImage/";
    public static final String CROP_PATH = "/TQImageSelector/CropImage/";

    public static final String POSTFIX = ".jpg";

    public static File createCameraFile(Context context) {
        return createMediaFile(context, CAMERA_PATH);
    }

    public static File createCropFile(Context context) {
        return createMediaFile(context, CROP_PATH);
    }

    /**
     * Returns only a File object, and two calls within the same second give the same name.
     */
    private static File createMediaFile(Context context, String path) {
        String state = Environment.getExternalStorageState();
        File rootDir = Environment.getExternalStorageDirectory();
        // An unmounted card is only logged; the path is still built and returned.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e("ImageSelector", "ExternalStorageState NOT Environment.MEDIA_MOUNTED");
        }
        File folderDir = new File(rootDir.getAbsolutePath() + path);
        if (!folderDir.exists()) {
            // 如:内存卡/TQImageSelector/CameraImage/TQImageSelector_yyyyMMdd_HHmmss.jpg
            folderDir.mkdirs();
        }
        // The pattern is all digits, so the locale does not change the output.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String fileName = SAVE_DIR + "_" + dateFormat.format(new Date());
        return new File(folderDir, fileName + POSTFIX);
    }

    /**
     * 复制文件(需要访问权限)
     *
     * @param srcFile  原始文件
     * @param destFile 目标文件
     */
    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null) {
            return false;
        }
        // A missing, unreadable or non-file source fails before the destination is touched.
        if (!srcFile.exists() || !srcFile.isFile() || !srcFile.canRead()) {
            return false;
        }
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        // Any existing destination is removed before the copy starts.
        if (destFile.exists()) {
            destFile.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of file, which ends the loop; with a 1024-byte buffer a
            // 2500-byte file is copied in three writes of 1024, 1024 and 452 bytes.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            Log.e("FileUtils", e.getMessage());
            return false;
        } finally {
            // Closes streams left open when an exception skips the closes above; close errors are
            // swallowed so the returned result stands.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
