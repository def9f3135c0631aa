package com.aldelin.lib.imgselector.photoview;

import android.widget.ImageView;

/**
 * 当点击时发生位于图像之外的自定义回调
 */
public interface OnOutsidePhotoTapListener {

    /**
     * 位于图像之外的用户点击
     *
     * @param imageView - ImageView 被点击
     */
    void onOutsidePhotoTap(ImageView imageView);
}
