/*
 * Stand-in for org.webrtc.MediaStreamTrack of the old WebRTC Android library: an audio or video
 * track with an id and an enabled flag.
 */
package org.webrtc;

public abstract class MediaStreamTrack {
  private final String id;
  private boolean enabled = true;
  private boolean disposed;

  MediaStreamTrack(String id) {
    this.id = id;
  }

  public String id() {
    return id;
  }

  public abstract String kind();

  public synchronized boolean enabled() {
    return enabled;
  }

  public synchronized boolean setEnabled(boolean enable) {
    if (disposed) {
      return false;
    }
    enabled = enable;
    return true;
  }

  public synchronized void dispose() {
    disposed = true;
    enabled = false;
  }
}
