/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.PieData (library not served
 * by any registry). Written from this app's calls in the statistics fragments: new
 * PieData(ArrayList<String>, PieDataSet).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * The data of a PieChart: slice names (the x labels) and their values.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }
}
