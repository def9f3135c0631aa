package com.aldelin.lib.imgselector.photoview;

import android.graphics.RectF;

/**
 * 当用户以任何方式更改图像视图的当前矩阵（滚动，缩放等）时触发的回调
 */
public interface OnMatrixChangedListener {

    /**
     * 每次图像视图矩阵更改时触发（滚动，缩放等）
     *
     * @param rect - 包含上下左右位置的矩形
     */
    void onMatrixChanged(RectF rect);
}
