/*
 * Shared constants for the selector: the two selection modes, Intent extra keys for its options
 * and results, and request codes for camera, gallery and permission requests.
 */
package com.aldelin.lib.imgselector.utils;

public interface SelectorConstant {
    // 多选
    int MODE_MULTIPLE = 1;
    // 单选
    int MODE_SINGLE = 2;

    // Intent Extra Key
    // 选择功能模式
    String EXTRA_SELECT_MODE = "SelectMode";
    // 可选最大数量
    String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    // 是否显示相机
    String EXTRA_SHOW_CAMERA = "ShowCamera";
    // 是否开启预览功能
    String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    // 是否开启剪切功能
    String EXTRA_ENABLE_CROP = "EnableCrop";
    // 是否开启压缩功能
    String EXTRA_ENABLE_COMPRESS = "EnableCompress";
    // 是否显示压缩进度框
    String EXTRA_SHOW_COMPRESS_DIALOG = "ShowCompressDialog";
    // 压缩配置
    String EXTRA_COMPRESS_CONFIG = "CompressConfig";

    String BUNDLE_CAMERA_PATH = "CameraPath";

    // 请求加载系统照相机
    int REQUEST_CAMERA = 67;
    // 请求加载系统相册
    int REQUEST_IMAGE = 66;

    // 申请读取SDCard权限
    int CODE_FOR_READ_PERMISSION = 100;
    // 申请相机权限
    int CODE_FOR_CAMERA_PERMISSION = 101;


    // 裁剪、压缩结果返回

    String REQUEST_OUTPUT = "outputList";
    /**
     * Result keys mix camelCase and snake_case, so callers must match each exact string.
     */
    String RESULT_TYPE = "resultType";
    String RESULT_COMPRESSED = "result_compressed";
}
