/*
 * Receives Luban progress on the main thread: onStart and onSuccess for each image, then one
 * onFinish, or one onError that ends the run.
 */
package com.aldelin.lib.imgselector.compress.luban;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Luban 压缩过程回调（均在主线程）。relationMap 为压缩后文件到原图路径的对应关系。
 */
public interface OnCompressListener {

    void onStart(String originalPath);

    void onSuccess(File file, Map<File, String> relationMap);

    void onError(Luban.ErrorInfo errorInfo);

    void onFinish(List<File> files, Map<File, String> relationMap);
}
