/*
 * Stand-in for MagicIndicator's
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData (library not
 * served by any registry). Written for this app's use of CommonNavigator and LinePagerIndicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * The bounds of one tab title and of its text.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
