/*
 * Stand-in for org.webrtc.MediaCodecVideoEncoder of the old WebRTC Android library (the
 * project's build adds registrable H264 encoder prefixes): keeps the hardware H264 encoder list
 * and checks it against the device's codecs (android.media.MediaCodecList).
 */
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaCodecVideoEncoder {
  private static final String H264_MIME_TYPE = "video/avc";
  private static final List<MediaCodecProperties.MediaCodecProperty> h264HwList =
      new ArrayList<MediaCodecProperties.MediaCodecProperty>(Arrays.asList(MediaCodecProperties.h264HwList));

  /**
   * Adds an encoder name prefix, used from SDK minSdk, with bitrate adjustment of that ordinal of
   * MediaCodecProperties.BitrateAdjustmentType.
   */
  public static synchronized void addH264HwProperties(String codecPrefix, int minSdk, int bitrateAdjustment) {
    MediaCodecProperties.BitrateAdjustmentType[] types = MediaCodecProperties.BitrateAdjustmentType.values();
    removeH264HwEncoder(codecPrefix);
    h264HwList.add(new MediaCodecProperties.MediaCodecProperty(codecPrefix, minSdk,
        types[Math.max(0, Math.min(bitrateAdjustment, types.length - 1))]));
  }

  public static synchronized void removeH264HwEncoder(String codecPrefix) {
    for (int i = h264HwList.size() - 1; i >= 0; i--) {
      if (h264HwList.get(i).codecPrefix.equals(codecPrefix)) {
        h264HwList.remove(i);
      }
    }
  }

  /**
   * True when the device has an H264 encoder whose name starts with a listed prefix usable on
   * this SDK level.
   */
  public static synchronized boolean isH264HwSupported() {
    if (Build.VERSION.SDK_INT < 21) {
      return false;
    }
    for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
      if (!info.isEncoder() || !Arrays.asList(info.getSupportedTypes()).contains(H264_MIME_TYPE)) {
        continue;
      }
      for (MediaCodecProperties.MediaCodecProperty property : h264HwList) {
        if (info.getName().startsWith(property.codecPrefix) && Build.VERSION.SDK_INT >= property.minSdk) {
          return true;
        }
      }
    }
    return false;
  }
}
