/*
 * Stand-in for org.webrtc.CameraEnumerator of the old WebRTC Android library.
 */
package org.webrtc;

import java.util.List;

public interface CameraEnumerator {
  String[] getDeviceNames();

  boolean isFrontFacing(String deviceName);

  List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName);

  CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
