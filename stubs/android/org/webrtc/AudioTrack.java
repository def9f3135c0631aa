/*
 * Stand-in for org.webrtc.AudioTrack of the old WebRTC Android library.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
  final AudioSource source;

  AudioTrack(String id, AudioSource source) {
    super(id);
    this.source = source;
  }

  @Override
  public String kind() {
    return "audio";
  }
}
