/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.ChartData (library not
 * served by any registry). Written from this app's calls in the statistics fragments: the x
 * labels and the data set given to LineData/PieData.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * The x labels of a chart and the data set whose values belong to them.
 */
public abstract class ChartData<T extends DataSet> {
    private ArrayList<String> mXVals;
    private T mDataSet;

    public ChartData(ArrayList<String> xVals, T dataSet) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSet = dataSet;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public T getDataSet() {
        return mDataSet;
    }

    public int getYValCount() {
        return mDataSet == null ? 0 : mDataSet.getEntryCount();
    }

    public float getYMin() {
        return mDataSet == null ? 0 : mDataSet.getYMin();
    }

    public float getYMax() {
        return mDataSet == null ? 0 : mDataSet.getYMax();
    }

    public float getYValueSum() {
        return mDataSet == null ? 0 : mDataSet.getYValueSum();
    }
}
