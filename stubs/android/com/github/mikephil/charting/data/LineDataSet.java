/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.LineDataSet (library not
 * served by any registry). Written from this app's calls in the statistics fragments: the
 * (ArrayList<Entry>, String) constructor, setLineWidth, setCircleSize, setHighLightColor,
 * setColor and setCircleColor.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * A data set drawn as a line through its values, with a circle on each value.
 */
public class LineDataSet extends DataSet {
    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private int mCircleColor = 0xFF8CEAFF;
    private int mHighLightColor = 0xFFFFBB73;

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Line width in dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Circle radius in dp.
     */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /**
     * The colour of the cross drawn over a highlighted value.
     */
    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }
}
