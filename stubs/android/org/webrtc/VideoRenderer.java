/*
 * Stand-in for org.webrtc.VideoRenderer of the old WebRTC Android library: wraps the callbacks a
 * VideoTrack hands its frames to. Frames are I420 (Y plane plus half-size U and V planes).
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

  public static class I420Frame {
    public final int width;
    public final int height;
    public final int[] yuvStrides;
    public final ByteBuffer[] yuvPlanes;
    public int rotationDegree;

    public I420Frame(int width, int height, int rotationDegree, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
      this.width = width;
      this.height = height;
      this.rotationDegree = rotationDegree;
      this.yuvStrides = yuvStrides;
      this.yuvPlanes = yuvPlanes;
    }
  }

  public interface Callbacks {
    void renderFrame(I420Frame frame);
  }

  final Callbacks callbacks;

  public VideoRenderer(Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  public void dispose() {
  }
}
