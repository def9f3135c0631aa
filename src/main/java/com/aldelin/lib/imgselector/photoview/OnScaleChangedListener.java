package com.aldelin.lib.imgselector.photoview;

/**
 * 当 PhotoView 缩放改变时触发的回调
 */
public interface OnScaleChangedListener {

    /**
     * 当 PhotoView 的缩放发生变化时调用
     *
     * @param scaleFactor  - 要应用的比例的详细信息 (operation scale change)
     * @param focusX       x操作生成的焦点X.
     * @param focusY       y操作生成的焦点Y.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
