/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.utils.ColorTemplate (library not
 * served by any registry). Written from this app's calls in the statistics fragments: the
 * VORDIPLOM, JOYFUL, COLORFUL, LIBERTY and PASTEL palettes and getHoloBlue(). The palettes are
 * this stand-in's own picks, each of five colours in the spirit of its name.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colour palettes for data sets.
 */
public class ColorTemplate {

    /** Soft pastels. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 170), Color.rgb(255, 245, 160), Color.rgb(255, 210, 150),
            Color.rgb(150, 220, 250), Color.rgb(255, 160, 170)
    };

    /** Warm, cheerful tones. */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 80, 130), Color.rgb(250, 150, 70), Color.rgb(245, 200, 90),
            Color.rgb(110, 185, 125), Color.rgb(50, 140, 210)
    };

    /** Strong, saturated tones. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 50), Color.rgb(240, 160, 0), Color.rgb(100, 170, 40),
            Color.rgb(0, 130, 170), Color.rgb(120, 60, 150)
    };

    /** Muted greens and blues. */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 235, 230), Color.rgb(145, 200, 195), Color.rgb(100, 165, 170),
            Color.rgb(120, 150, 180), Color.rgb(70, 110, 130)
    };

    /** Light, dusty tones. */
    public static final int[] PASTEL_COLORS = {
            Color.rgb(180, 160, 200), Color.rgb(210, 180, 160), Color.rgb(160, 200, 180),
            Color.rgb(230, 190, 210), Color.rgb(170, 190, 220)
    };

    /**
     * Android's holo blue.
     */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
