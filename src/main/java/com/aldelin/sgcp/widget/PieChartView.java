package com.aldelin.sgcp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pie chart view named by OnPieChartItemSelectedLinstener. No screen creates one; the
 * statistics screens draw their pies with the chart library instead.
 */
public class PieChartView extends View {

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
