/*
 * Callback for a pie chart view reporting its selected slice and rotation.
 */
package com.aldelin.sgcp.widget;

public interface OnPieChartItemSelectedLinstener {
	public void onPieChartItemSelected(PieChartView pieChartView, int position, String name, float val, float percent, boolean autoSelected,float rotateAngle);
}
