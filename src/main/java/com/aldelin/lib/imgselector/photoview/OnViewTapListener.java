package com.aldelin.lib.imgselector.photoview;

import android.view.View;

/**
 * PhotoView 的自定义点击事件的监听器
 */
public interface OnViewTapListener {
    /**
     * 点击时调用. 回调的快捷方式
     *
     * @param view - 已经点击的 View
     * @param x    - x的性值
     * @param y    - y的性值
     */
    void onViewTap(View view, float x, float y);
}
