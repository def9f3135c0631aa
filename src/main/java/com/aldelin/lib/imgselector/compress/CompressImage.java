/*
 * Defines a compression contract: compress() starts the work, and CompressListener receives
 * per-image start, success and failure events, then the final image list.
 */
package com.aldelin.lib.imgselector.compress;

import com.aldelin.lib.imgselector.model.TImage;

import java.util.ArrayList;

/**
 * 图片压缩
 */
public interface CompressImage {
    void compress();

    /**
     * 回调处理
     */
    interface CompressListener {
        void onCompressStart(String originalPath);

        void onCompressSuccess(TImage image);

        void onCompressFailed(TImage image, String error);

        void onCompressFinish(ArrayList<TImage> images);
    }
}
