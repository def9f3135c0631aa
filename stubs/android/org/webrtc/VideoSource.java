/*
 * Stand-in for org.webrtc.VideoSource of the old WebRTC Android library: takes the frames of its
 * capturer and hands them to the tracks made from it.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
  private final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<VideoTrack>();
  private final CameraVideoCapturer capturer;

  VideoSource(CameraVideoCapturer capturer) {
    this.capturer = capturer;
    if (capturer instanceof Camera1Capturer) {
      ((Camera1Capturer) capturer).setSource(this);
    }
  }

  void addTrack(VideoTrack track) {
    tracks.add(track);
  }

  void onFrame(VideoRenderer.I420Frame frame) {
    for (VideoTrack track : tracks) {
      track.onFrame(frame);
    }
  }

  public void dispose() {
    if (capturer instanceof Camera1Capturer) {
      ((Camera1Capturer) capturer).setSource(null);
    }
    tracks.clear();
  }
}
