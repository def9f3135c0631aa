/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.DataSet (library not served
 * by any registry). Written from this app's calls in the statistics fragments: the values and
 * label given to LineDataSet/PieDataSet, setColor and setColors.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries and the colours they are drawn in.
 */
public abstract class DataSet {
    private ArrayList<Entry> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();

    public DataSet(ArrayList<Entry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
        mLabel = label;
        mColors.add(0xFF8CEAFF);
    }

    public ArrayList<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mYVals) {
            min = Math.min(min, e.getVal());
        }
        return mYVals.isEmpty() ? 0 : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mYVals) {
            max = Math.max(max, e.getVal());
        }
        return mYVals.isEmpty() ? 0 : max;
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry e : mYVals) {
            sum += e.getVal();
        }
        return sum;
    }

    /**
     * One colour for every entry.
     */
    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    /**
     * Colours taken by the entries in turn, starting over when they run out.
     */
    public void setColors(ArrayList<Integer> colors) {
        mColors = colors;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public int getColor(int index) {
        if (mColors == null || mColors.isEmpty()) {
            return 0xFF8CEAFF;
        }
        return mColors.get(index % mColors.size());
    }

    public int getColor() {
        return getColor(0);
    }
}
