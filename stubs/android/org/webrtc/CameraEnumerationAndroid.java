/*
 * Stand-in for org.webrtc.CameraEnumerationAndroid of the old WebRTC Android library: the capture
 * format type.
 */
package org.webrtc;

public class CameraEnumerationAndroid {
  public static class CaptureFormat {
    public final int width;
    public final int height;
    public final int framerate;

    public CaptureFormat(int width, int height, int framerate) {
      this.width = width;
      this.height = height;
      this.framerate = framerate;
    }

    @Override
    public String toString() {
      return width + "x" + height + "@" + framerate;
    }
  }
}
