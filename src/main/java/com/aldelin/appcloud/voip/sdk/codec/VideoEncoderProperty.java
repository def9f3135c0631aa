/*
 * Holds a codec prefix, a minimum version number and a bitrate adjustment type, all replaceable
 * through setters and stored without validation.
 */
package com.aldelin.appcloud.voip.sdk.codec;

public class VideoEncoderProperty {
    /**
     * Values meant for bitrateAdjustmentType; the constructor and setter accept any int, so an
     * out-of-range value such as 3 is kept unchecked.
     */
    public static final int NO_ADJUSTMENT = 0;
    public static final int FRAMERATE_ADJUSTMENT = 1;
    public static final int DYNAMIC_ADJUSTMENT = 2;
    private String codecPrefix;
    /**
     * Stored as given; nothing in this class compares it against anything.
     */
    private int minSDKVer;
    private int bitrateAdjustmentType;

    public VideoEncoderProperty(String codecPrefix, int minSDKVer, int bitrateAdjustmentType) {
        this.codecPrefix = codecPrefix;
        this.minSDKVer = minSDKVer;
        this.bitrateAdjustmentType = bitrateAdjustmentType;
    }

    public String getCodecPrefix() {
        return codecPrefix;
    }

    public void setCodecPrefix(String codecPrefix) {
        this.codecPrefix = codecPrefix;
    }

    public int getMinSDKVer() {
        return minSDKVer;
    }

    public void setMinSDKVer(int minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public int getBitrateAdjustmentType() {
        return bitrateAdjustmentType;
    }

    public void setBitrateAdjustmentType(int bitrateAdjustmentType) {
        this.bitrateAdjustmentType = bitrateAdjustmentType;
    }
}
