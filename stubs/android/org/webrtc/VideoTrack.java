/*
 * Stand-in for org.webrtc.VideoTrack of the old WebRTC Android library: passes the frames of its
 * source to every renderer added, while enabled.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
  private final CopyOnWriteArrayList<VideoRenderer> renderers = new CopyOnWriteArrayList<VideoRenderer>();
  private long frames;

  VideoTrack(String id, VideoSource source) {
    super(id);
    if (source != null) {
      source.addTrack(this);
    }
  }

  @Override
  public String kind() {
    return "video";
  }

  public void addRenderer(VideoRenderer renderer) {
    renderers.addIfAbsent(renderer);
  }

  public void removeRenderer(VideoRenderer renderer) {
    renderers.remove(renderer);
  }

  @Override
  public void dispose() {
    renderers.clear();
    super.dispose();
  }

  void onFrame(VideoRenderer.I420Frame frame) {
    if (!enabled()) {
      return;
    }
    synchronized (this) {
      frames++;
    }
    for (VideoRenderer renderer : renderers) {
      renderer.callbacks.renderFrame(frame);
    }
  }

  /**
   * Frames passed on so far (for statistics).
   */
  synchronized long frameCount() {
    return frames;
  }
}
