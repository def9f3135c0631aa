/*
 * Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (library
 * not served by any registry). Written from this app's calls: the navigator that
 * MagicIndicator.setNavigator takes (a CommonNavigator in DatePickerDialog).
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows: it is told of page changes and of being attached.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Called when the navigator is set on a MagicIndicator; builds its views.
     */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
