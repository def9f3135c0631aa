/*
 * Stand-in for FlycoDialog's com.flyco.dialog.utils.CornerUtils (library not served by any
 * registry). Written from this app's calls: cornerDrawable(int, float), cornerDrawable(int,
 * float[]) and btnSelector(float, int, int, int).
 */
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded-corner backgrounds for dialog parts.
 */
public class CornerUtils {

    /**
     * A solid colour with the same radius (px) on every corner.
     */
    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * A solid colour with per-corner radii: 8 values, x/y pairs for top-left, top-right,
     * bottom-right and bottom-left.
     */
    public static Drawable cornerDrawable(int bgColor, float[] cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadii(cornerRadius);
        return drawable;
    }

    /**
     * A button background that shows pressColor while pressed and normalColor otherwise. postion
     * says which bottom corners are rounded: 0 the bottom-left (left button), 1 the bottom-right
     * (right button), -1 both (a single button filling the row); any other value rounds none.
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        float[] radii;
        if (postion == 0) {
            radii = new float[]{0, 0, 0, 0, 0, 0, radius, radius};
        } else if (postion == 1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, 0, 0};
        } else if (postion == -1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        } else {
            radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, cornerDrawable(pressColor, radii));
        selector.addState(new int[]{}, cornerDrawable(normalColor, radii));
        return selector;
    }
}
