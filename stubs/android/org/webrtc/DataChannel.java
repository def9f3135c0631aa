/*
 * Stand-in for org.webrtc.DataChannel of the old WebRTC Android library; this stand-in never opens
 * data channels.
 */
package org.webrtc;

public class DataChannel {
  private final String label;

  DataChannel(String label) {
    this.label = label;
  }

  public String label() {
    return label;
  }
}
