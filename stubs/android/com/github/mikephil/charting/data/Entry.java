/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.Entry (library not served by
 * any registry). Written from this app's calls in the statistics fragments: new Entry(float, int).
 */
package com.github.mikephil.charting.data;

/**
 * One value of a data set, tied to the x label at xIndex.
 */
public class Entry {
    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val: " + mVal;
    }
}
