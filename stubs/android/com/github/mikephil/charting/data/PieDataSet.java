/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.PieDataSet (library not
 * served by any registry). Written from this app's calls in the statistics fragments: the
 * (ArrayList<Entry>, String) constructor, setSliceSpace and setColors.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * A data set drawn as the slices of a pie, one per value.
 */
public class PieDataSet extends DataSet {
    private float mSliceSpace;

    public PieDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * The gap between two slices, in degrees.
     */
    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
