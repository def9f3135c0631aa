/*
 * Stand-in for MagicIndicator's
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter (library
 * not served by any registry). Written from this app's calls in DatePickerDialog.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies a CommonNavigator with its tab titles and its indicator. Both must be Views.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for no indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
