/*
 * Holds the offered resolution and frame-rate choices and the key names RESOLUTION and FPS for
 * storing them.
 */
package com.aldelin.voip.util;

public class ResolutionUtils {
    public static final String RESOLUTION_LOW = "288x352";
    public static final String RESOLUTION_MEDIUM = "480x640";
    public static final String RESOLUTION_HIGH = "720x1280";

    public static final String RESOLUTION = "RESOLUTION";
    public static final String FPS = "FPS";

    /**
     * Ordered from low to high resolution.
     */
    public static final String[] list_resolution = new String[]{
            RESOLUTION_LOW,
            RESOLUTION_MEDIUM,
            RESOLUTION_HIGH};

    /**
     * Frame rates kept as strings, ascending.
     */
    public static final String[] list_fps = new String[]{
            "15",
            "24",
            "30"};

}
