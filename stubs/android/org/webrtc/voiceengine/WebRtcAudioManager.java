/*
 * Stand-in for org.webrtc.voiceengine.WebRtcAudioManager of the old WebRTC Android library (no
 * native audio engine here): holds the OpenSL ES setting.
 */
package org.webrtc.voiceengine;

public class WebRtcAudioManager {
  private static boolean blacklistDeviceForOpenSLESUsage;

  public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
    blacklistDeviceForOpenSLESUsage = enable;
  }
}
