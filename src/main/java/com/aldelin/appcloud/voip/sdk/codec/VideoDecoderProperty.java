/*
 * Holds one codec prefix string, set in the constructor and replaceable by the setter; null is
 * stored without checks.
 */
package com.aldelin.appcloud.voip.sdk.codec;

public class VideoDecoderProperty {
    private String codecPrefix;

    public VideoDecoderProperty(String codecPrefix) {
        this.codecPrefix = codecPrefix;
    }

    public String getCodecPrefix() {
        return codecPrefix;
    }

    public void setCodecPrefix(String codecPrefix) {
        this.codecPrefix = codecPrefix;
    }
}
