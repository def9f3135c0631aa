/*
 * Stand-in for org.webrtc.Camera1Enumerator of the old WebRTC Android library. The cameras are the
 * device's (android.hardware.Camera); the capturer it creates does not open them but produces a
 * generated test picture (see Camera1Capturer).
 */
package org.webrtc;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {
  private static final int[][] FORMATS = {{352, 288}, {640, 480}, {1280, 720}};
  private static final int[] FRAMERATES = {15, 24, 30};

  /**
   * Kept but never read: frames here are always I420 byte buffers. In the library this flag makes
   * the capturer deliver texture frames.
   */
  private final boolean captureToTexture;

  public Camera1Enumerator() {
    this(true);
  }

  public Camera1Enumerator(boolean captureToTexture) {
    this.captureToTexture = captureToTexture;
  }

  @Override
  public String[] getDeviceNames() {
    int count = Camera.getNumberOfCameras();
    String[] names = new String[count];
    for (int i = 0; i < count; i++) {
      names[i] = deviceName(i);
    }
    return names;
  }

  @Override
  public boolean isFrontFacing(String deviceName) {
    Camera.CameraInfo info = info(deviceName);
    return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  @Override
  public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
    List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<CameraEnumerationAndroid.CaptureFormat>();
    if (info(deviceName) == null) {
      return formats;
    }
    // Gives the same nine fixed formats for any camera that exists. The library reads each
    // camera's own preview sizes and frame-rate ranges.
    for (int[] size : FORMATS) {
      for (int framerate : FRAMERATES) {
        formats.add(new CameraEnumerationAndroid.CaptureFormat(size[0], size[1], framerate));
      }
    }
    return formats;
  }

  @Override
  public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    if (info(deviceName) == null) {
      return null;
    }
    return new Camera1Capturer(this, deviceName, eventsHandler);
  }

  static String deviceName(int index) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(index, info);
    return "Camera " + index + ", Facing "
        + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
        + ", Orientation " + info.orientation;
  }

  /**
   * The info of the camera with that name, or null when no such camera exists.
   */
  static Camera.CameraInfo info(String deviceName) {
    int count = Camera.getNumberOfCameras();
    for (int i = 0; i < count; i++) {
      if (deviceName(i).equals(deviceName)) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(i, info);
        return info;
      }
    }
    return null;
  }
}
