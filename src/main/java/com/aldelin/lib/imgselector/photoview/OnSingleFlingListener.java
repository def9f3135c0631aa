package com.aldelin.lib.imgselector.photoview;

import android.view.MotionEvent;

/**
 * 增加了识别单点触控手势的接口
 */
public interface OnSingleFlingListener {

    /**
     * @param e1        第一个动作的MotionEvent
     * @param e2        当前移动的MotionEvent
     * @param velocityX X轴上的速度
     * @param velocityY Y轴上的速度
     * @return 返回True如果事件被消耗，否则返回false
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
