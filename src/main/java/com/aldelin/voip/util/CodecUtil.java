/*
 * Static pass-throughs that add or remove H.264 hardware codec entries in WebRTC's MediaCodec
 * encoder and decoder registries; each call forwards its arguments unchanged.
 */
package com.aldelin.voip.util;

import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;

@Deprecated
public class CodecUtil {

    /**
     * Registers encoder properties: codec ID, bitrate and frame rate.
     */
    public static void addH264HwEncoder(String hexEncoderCodecId,
                                  int h264HwEnBitrate, int h264HwEnFps) {
        MediaCodecVideoEncoder.addH264HwProperties(hexEncoderCodecId, h264HwEnBitrate, h264HwEnFps);
    }

    public static void addH264HwDecoder(String nameOfCodecInfo) {
        MediaCodecVideoDecoder.addH264HwDecoder(nameOfCodecInfo);
    }

    public static void removeH264HwDecoder(String nameOfCodecInfo) {
        MediaCodecVideoDecoder.removeH264HwDecoder(nameOfCodecInfo);
    }

    public static void removeH264HwEncoder(String nameOfCodecInfo) {
        MediaCodecVideoEncoder.removeH264HwEncoder(nameOfCodecInfo);
    }
}
