/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.data.LineData (library not served
 * by any registry). Written from this app's calls in the statistics fragments: new
 * LineData(ArrayList<String>, LineDataSet).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * The data of a LineChart.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(ArrayList<String> xVals, LineDataSet dataSet) {
        super(xVals, dataSet);
    }
}
