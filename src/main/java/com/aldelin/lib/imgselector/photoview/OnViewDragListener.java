package com.aldelin.lib.imgselector.photoview;

/**
 * 拖动手势的回调
 */
public interface OnViewDragListener {

    /**
     * 拖动手势
     *
     * @param dx -  x轴的变化
     * @param dy -  y轴的变化
     */
    void onDrag(float dx, float dy);

}
