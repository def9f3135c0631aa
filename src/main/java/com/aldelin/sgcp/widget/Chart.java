/*
 * Holds the geometry of one bar in a bar chart and paints it as a rectangle. The setters fix its
 * position, width and heights, and drawSelf draws the bar from those fields onto the given canvas
 * with the given paint.
 */
package com.aldelin.sgcp.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 
 * the chart class present a rect chart or ellipse chart or others,generally is
 * which constitute a chart view.
 * 
 */
public class Chart {
    private int mXStart;      //在坐标系上的x坐标
    private int mMaxHeight;   //在坐标系上的最高高度
    private double mCurrentHeight; //在坐标系上的动态高度
    private int mBottom;      //在坐标系上的最低高度
    private int mWidth;       //柱子宽度
    
    public int setWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }
    
    public void setMaxHeight(int maxHeight){
       this.mMaxHeight = maxHeight;
    }

    public int getBottom() {
        return mBottom;
    }
    
    public void setBottom(int bottom){
        this.mBottom = bottom;
    }


    public int getXStart() {
        return mXStart;
    }
    
    public void setXStart(int start){
        this.mXStart = start;
    }

    public double getCurrentHegiht() {
        return mCurrentHeight;
    }
    
    public void setCurrentHegiht(double height){
        mCurrentHeight = height;
    }
    
    public void drawSelf(Canvas canvas,Paint paint){
        // Canvas y grows downward, so mMaxHeight acts as the baseline: with max height 300,
        // current height 120 and bottom 20, the bar spans y 180 to 280.
        canvas.drawRect(mXStart, (float)(mMaxHeight - mCurrentHeight),mXStart + mWidth,mMaxHeight - mBottom,paint);
    }
}
