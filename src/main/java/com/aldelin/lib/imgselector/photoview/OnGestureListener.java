/*
 * Declares callbacks for drag offsets, fling start point and velocity, and scale factor around a
 * focus point.
 */
package com.aldelin.lib.imgselector.photoview;

/**
 * 帮助识别多点触摸手势的接口
 */
interface OnGestureListener {

    void onDrag(float x, float y);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float startPositionX, float startPositionY);

}
