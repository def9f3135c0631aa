/*
 * Stand-in for org.webrtc.MediaCodecVideoDecoder of the old WebRTC Android library (the project's
 * build adds registrable H264 decoder prefixes): keeps the hardware H264 decoder prefix list.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaCodecVideoDecoder {
  private static final List<String> h264HwCodecPrefixes = new ArrayList<String>();

  public static synchronized void addH264HwDecoder(String codecPrefix) {
    if (!h264HwCodecPrefixes.contains(codecPrefix)) {
      h264HwCodecPrefixes.add(codecPrefix);
    }
  }

  public static synchronized void removeH264HwDecoder(String codecPrefix) {
    h264HwCodecPrefixes.remove(codecPrefix);
  }
}
