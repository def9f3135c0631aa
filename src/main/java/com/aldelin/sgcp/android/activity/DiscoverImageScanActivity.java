package com.aldelin.sgcp.android.activity;

/**
 * 事件流程附件选图：与 ImageScanActivity 相同的相册目录列表，已选文件由 extra "SelectedFile" 传入，
 * 选好的图片路径以 "return_image_path" 返回
 */
public class DiscoverImageScanActivity extends ImageScanActivity {
}
