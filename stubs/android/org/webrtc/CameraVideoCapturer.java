/*
 * Stand-in for org.webrtc.CameraVideoCapturer of the old WebRTC Android library.
 */
package org.webrtc;

public interface CameraVideoCapturer {
  /**
   * Three callbacks only; the library's handler also reports camera errors and freezes.
   */
  interface CameraEventsHandler {
    void onCameraOpening(String cameraName);

    void onFirstFrameAvailable();

    void onCameraClosed();
  }

  interface CameraSwitchHandler {
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
  }

  void startCapture(int width, int height, int framerate);

  void stopCapture() throws InterruptedException;

  void changeCaptureFormat(int width, int height, int framerate);

  void switchCamera(CameraSwitchHandler switchEventsHandler);

  void dispose();
}
