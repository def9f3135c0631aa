/*
 * Stand-in for org.webrtc.AudioSource of the old WebRTC Android library (no audio is captured
 * here): the source an AudioTrack is made from, with its constraints.
 */
package org.webrtc;

public class AudioSource {
  final MediaConstraints constraints;
  private boolean disposed;

  AudioSource(MediaConstraints constraints) {
    this.constraints = constraints;
  }

  public void dispose() {
    disposed = true;
  }
}
