/*
 * Stand-in for MagicIndicator's
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator (library not
 * served by any registry). Written from this app's calls in DatePickerDialog (a
 * LinePagerIndicator returned from CommonNavigatorAdapter.getIndicator).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under the selected tab of a CommonNavigator.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The bounds of every tab title, in the indicator's coordinates, after each layout.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
