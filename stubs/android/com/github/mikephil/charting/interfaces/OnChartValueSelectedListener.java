/*
 * Stand-in for MPAndroidChart 1.x's
 * com.github.mikephil.charting.interfaces.OnChartValueSelectedListener (library not served by any
 * registry). No code of this app sets one yet; it is how PieChart and LineChart report the value
 * a touch selects.
 */
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

/**
 * Told when a touch selects a value of a chart, or clears the selection.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
