/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.utils.XLabels (library not served
 * by any registry). Written from this app's calls in the statistics fragments:
 * setCenterXLabelText and setPosition with XLabelPosition.BOTTOM / TOP_INSIDE.
 */
package com.github.mikephil.charting.utils;

/**
 * How a LineChart draws its x labels.
 */
public class XLabels {

    public enum XLabelPosition {
        /** Below the chart area. */
        BOTTOM,
        /** Inside the chart area, along its top. */
        TOP_INSIDE
    }

    private boolean mCenterXLabelText;
    private XLabelPosition mPosition = XLabelPosition.TOP_INSIDE;

    /**
     * true centres each label under its value; false starts the label at the left edge of its
     * value's slot (half-way from the previous value).
     */
    public void setCenterXLabelText(boolean enabled) {
        mCenterXLabelText = enabled;
    }

    public boolean isCenterXLabelTextEnabled() {
        return mCenterXLabelText;
    }

    public void setPosition(XLabelPosition position) {
        mPosition = position;
    }

    public XLabelPosition getPosition() {
        return mPosition;
    }
}
