/*
 * Defines static storage paths, file names and image settings, most of them built at class load
 * from the SD card root, a project folder name and the host package name. The static initializers
 * call Environment and Utils.getHostContext(), so a host context must already be available when
 * the class first loads. init replaces the project folder and rebuilds the paths under it, and any
 * path read before init uses the default folder. PREFERENCE_NAME, DB_NAME, APK_NAME and
 * CONFIG_ROOT_PATH come only from the package name, so init leaves them unchanged.
 */
package com.aldelin.appcloud.lib.common.config;

import android.os.Environment;

import com.aldelin.appcloud.lib.common.utils.Utils;

import java.io.File;

/**
 * GlobalConstant 描述: AppCloud框架全局常量类
 */
public class GlobalConstant {
    /**
     * 30000 ms is thirty seconds.
     */
    public static long HALF_MINUTE = 30000;

    public final static String KEY_MAX = "key_max";

    // 图片最大尺寸 单位:MB
    public static int MAXIMUM_BITMAP_SIZE = 5;

    // Oss上传节点指数退避基数大小
    public static long BASE_DELAY_TIME = 2;

    // Oss上传节点指数退避最大延迟时间（120S）
    public static long MAX_DELAY_TIME = 2 * 60;

    // 一天的毫秒值
    public static long ONE_DAY_TIME = 24 * 60 * 60 * 1000;

    //项目接入使用的Android FileProvider，开发者必须配置修改，格式为"包名.fileProvider"
    public static String PROVIDER_File_authorities = "com.aldelin.appcloud.fileProvider";

    // 项目根存储
    public static String ROOT_PROJECT = "tq_storage";
    /**
     * SDCard根路径
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getPath();

    /**
     * 应用包名
     */
    public static String PKG_NAME = Utils.getHostContext().getPackageName();

    /**
     * 首选项文件名
     */
    public static String PREFERENCE_NAME = PKG_NAME + "_preferences";

    /**
     * 数据库名
     */
    public static String DB_NAME = PKG_NAME.replace(".", "_");

    /**
     * 根存储路径
     */
    public static String ROOT_STORAGE_PATH = SDCARD_PATH + File.separator
            + ROOT_PROJECT + File.separator;

    /**
     * 图片缓存路径
     */
    public static String IMAGE_CACHE_PATH = ROOT_STORAGE_PATH + "cache/image/";

    /**
     * 录音缓存路径
     */
    public static String RECORDING_CACHE_PATH = ROOT_STORAGE_PATH
            + "cache/recording/";

    /**
     * 图片存储路径
     */
    public static String IMAGE_PATH = ROOT_STORAGE_PATH + "attachments/images/";

    /**
     * 录音文件存储路径
     */
    public static String RECORDING_PATH = ROOT_STORAGE_PATH
            + "attachments/recordings/";

    /**
     * 百度离线地图路径
     */
    public static String BAIDU_OFF_LINE_MAP_PATH = SDCARD_PATH
            + "/BaiduMapSDK/vmp/h";

    public static String SEPARATOR = ",";//分隔符，多用于存储图片路径

    public static String SEMICOLON = ";";

    /**
     * 程序日志文件路径
     */
    public static String LOG_DIR_PATH = ROOT_PROJECT + File.separator + "log/";

    /**
     *  apk文件名
     */
    public static String APK_NAME = DB_NAME + ".apk";
    /**
     * 拍照拍摄临时文件
     */
    public static String PICTURE_NAME = "tq_picture.png";

    /**
     * 是否开启图片压缩功能
     */
    public static boolean enable_image_compress;

    /**
     * 项目配置文件根路径（项目配置文件必须放在包名下的support文件夹中）
     */
    public static String CONFIG_ROOT_PATH = PKG_NAME.replace(".", "/")+"/support/";

    /**
     * 初始化配置
     *
     * @param rootProject    项目根存储
     * @param imageCompress  是否开启图片压缩
     * @param imageMaxSize   图片最大尺寸 单位:MB
     */
    public static final void init(String rootProject, boolean imageCompress, int imageMaxSize) {
        // 设置项目根存储
        ROOT_PROJECT = rootProject;
        // Static initializers run only once, so each derived path has to be rebuilt here. For
        // example, rootProject "demo" gives SDCARD_PATH + "/demo/".
        ROOT_STORAGE_PATH = SDCARD_PATH + File.separator + ROOT_PROJECT + File.separator;
        // With the example above, this becomes SDCARD_PATH + "/demo/cache/image/", and the three
        // paths that follow change in the same way.
        IMAGE_CACHE_PATH = ROOT_STORAGE_PATH + "cache/image/";
        RECORDING_CACHE_PATH = ROOT_STORAGE_PATH + "cache/recording/";
        IMAGE_PATH = ROOT_STORAGE_PATH + "attachments/images/";
        RECORDING_PATH = ROOT_STORAGE_PATH + "attachments/recordings/";
        // This path is relative and does not start with SDCARD_PATH. With rootProject "demo" it
        // becomes "demo/log/".
        LOG_DIR_PATH = ROOT_PROJECT + File.separator + "log/";
        // 设置图片压缩功能状态
        enable_image_compress = imageCompress;
        // 设置图片最大尺寸
        MAXIMUM_BITMAP_SIZE = imageMaxSize;
    }
}
