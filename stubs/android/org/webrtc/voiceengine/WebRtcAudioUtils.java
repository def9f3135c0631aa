/*
 * Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils of the old WebRTC Android library (no
 * native audio engine here): holds the software audio processing settings.
 */
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
  private static boolean useWebRtcBasedAcousticEchoCanceler;
  private static boolean useWebRtcBasedAutomaticGainControl;
  private static boolean useWebRtcBasedNoiseSuppressor;

  public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
    useWebRtcBasedAcousticEchoCanceler = enable;
  }

  public static synchronized void setWebRtcBasedAutomaticGainControl(boolean enable) {
    useWebRtcBasedAutomaticGainControl = enable;
  }

  public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
    useWebRtcBasedNoiseSuppressor = enable;
  }
}
