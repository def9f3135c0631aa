/*
 * Holds process-wide static settings: directory names under a temp root, the current network type,
 * image sizes and quality, upload chunk sizes, sync and refresh intervals, and log file names with
 * size limits. Every field is static and most are public and non-final, so a change made by any
 * caller applies to the whole process. getBasePath joins the SD path from Utils with the temp
 * directory name. isMobileType and isWifiType compare network_type against the two type constants.
 */
package com.aldelin.appcloud.lib.common.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.aldelin.appcloud.lib.common.utils.Utils;

/**
 * 常量配置文件
 */
public class AldelinConfig {

    private static String VERSION = "";

    public static String SETTINGFILE = "settings";

    public static String TMPDIRNAME = "ecommunit";

    public static String TMP_SHARE_DIR_NAME = "share";

    public static String TMP_HOTSPOT_DIR_NAME = "hotspot";

    public static String TMP_LOG_DIR_NAME = "log";

    public static String TMP_LOGBAK_DIR_NAME = "logbak";

    public static String TMP_PIC_DIR_NAME = "image";

    public static String TMP_VOI_DIR_NAME = "voice";

    public static String LOCAL_PIC_DIR = "photos";

    public static String TYPE_MOBILE = "mobile";

    public static String TYPE_WIFI = "wifi";

    /**
     * Starts as mobile. Because the field is public and mutable, isMobileType and isWifiType
     * report whatever value was last assigned here.
     */
    public static String network_type = TYPE_MOBILE;

    private static String CURRENT_FROM;

    /**
     * Equals 1,048,576 bytes, or 1 MB.
     */
    private static int BIG_IMAGE_MAX_USED_MEMORY = 1024 * 1024;
    private static int BIG_IMAGE_SIZE = 1024;

    private static int THREAD_IMAGE_MAX_WIDTH = 640;

    public static int BitmapQuality = 80;
    /**
     * 1000 * 60 * 60 gives 3,600,000 ms, which is one hour.
     */
    public static Long PULL_MESSAGE_INTERVAL = 1000 * 60 * 60L;

    /**
     * 10 * 60 * 60 * 1000 gives 36,000,000 ms, which is ten hours.
     */
    public static Long REFRESH_RECOMMEND_INTERVAL = 10 * 60 * 60 * 1000L;

    public static Long REFRESH_GUESS_INTERVAL = 10 * 60 * 60 * 1000L;

    /**
     * Gives 86,400,000 ms, which is one day.
     */
    public static Long NEARBY_GUIDE_TIME = 1000 * 60 * 60 * 24L;

    private static String FROM;

    private static int IMG_CHUNK_UPLOAD_ENABLE = 1;

    private static int PB_LIST_ITEM_MAX_NUM = 300;

    /**
     * Gives 10,240 bytes per chunk. The voice chunk below is 30,720 bytes.
     */
    public static int CHUNK_UPLOAD_SIZE = 10 * 1024;

    public static int VOICE_CHUNK_UPLOAD_SIZE = 30 * 1024;

    public static int WRITE_FACE_MAX_NUM = 10;

    /**
     * RGB_565 stores 2 bytes per pixel and has no alpha channel.
     */
    public static Bitmap.Config BitmapConfig = Bitmap.Config.RGB_565;
    //同步次数
    public static int SYNC_MAX_TIMES = 10;
    //同步时间间隔
    public static int SYNC_TIME_INTERVAL = 1000 * 60;

    public static int PHOTO_DELAY_TIME = 300;

    public static long NOTIFY_SOUND_INTERVAL = 5000;


    public static long HALF_MINUTE = 30000;

    // 一天的毫秒值
    public static long ONE_DAY_TIME = 24 * 60 * 60 * 1000;


    public static String PERFORMANCE_SAMPLE_FILE = "performance_sample.log";//log文件名
    /**
     * Gives 51,200 bytes, or 50 KB.
     */
    public static long PERFORMANCE_SAMPLE_FILE_MAX_SIZE = 50 * 1024;//log文件大小

    public static String LOG_ERROR_FILE = "log_error.log";

    public static String FATAL_ERROR_FILE = "fatal_error.log";
    /**
     * Gives 204,800 bytes, or 200 KB.
     */
    public static long FATAL_ERROR_FILE_MAX_SIZE = 200*1024;//log日志文件大小
    public static String FATAL_ERROR_DEBUG_FILE = "fatal_error_debug.log";//log文件名
    public static long FATAL_ERROR_FILE_UPLOAD_SIZE = 50;

    public static boolean isMobileType() {
        // equals is called on the constant, so a null network_type returns false instead of
        // throwing.
        return (TYPE_MOBILE).equals(network_type);
    }

    public static boolean isWifiType() {
        return (TYPE_WIFI).equals(network_type);
    }

    public static int getBigImageSize() {
        return BIG_IMAGE_SIZE;
    }

    public static void setBigImageSize(int bigImageSize) {
        BIG_IMAGE_SIZE = bigImageSize;
    }


    public static String getTMPDIRNAME() {
        return TMPDIRNAME;
    }

    /**
     * Changing this value moves the directory that getBasePath returns.
     */
    public static void setTMPDIRNAME(String tmpdirname) {
        TMPDIRNAME = tmpdirname;
    }


    public static String getBasePath() {
        // TextUtils.isEmpty is true for both null and an empty string, so either case returns "".
        if (TextUtils.isEmpty(Utils.getSDPath()))
            return "";
        // No separator is inserted between the two parts, so the result is a proper path only if
        // getSDPath ends with one.
        return Utils.getSDPath() + getTMPDIRNAME();

    }
}
