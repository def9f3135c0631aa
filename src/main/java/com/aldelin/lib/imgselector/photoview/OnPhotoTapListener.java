package com.aldelin.lib.imgselector.photoview;

import android.widget.ImageView;

/**
 * 发生点击时发生位于内容之内的自定义回调
 */
public interface OnPhotoTapListener {

    /**
     * ImageView 不同位置的点击
     * <p/>
     * 如果不是[0,1]，这意味着用户按下了ImageView（绘制Drawable的区域）之外的屏幕
     * <p/>
     * 对于更细化的用户体验，您可以使用 OnOutsidePhotoTapListener
     *
     * @param view - 点击时按下的ImageView
     * @param x    - x的位置
     * @param y    - y的位置
     * @see OnOutsidePhotoTapListener
     */
    void onPhotoTap(ImageView view, float x, float y);
}
