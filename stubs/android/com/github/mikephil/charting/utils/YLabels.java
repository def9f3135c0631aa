/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.utils.YLabels (library not served
 * by any registry). Written from this app's calls in the statistics fragments: setLabelCount.
 */
package com.github.mikephil.charting.utils;

/**
 * How a LineChart draws its y labels.
 */
public class YLabels {
    private int mLabelCount = 6;

    /**
     * About how many y labels to draw (the steps are rounded to even numbers).
     */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }
}
