/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.utils.Highlight (library not
 * served by any registry). Written from this app's calls: Chart.highlightValues(null) in the
 * statistics fragments, and the charts' own touch selection.
 */
package com.github.mikephil.charting.utils;

/**
 * A highlighted value: its x index in its data set.
 */
public class Highlight {
    private int mXIndex;
    private int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
