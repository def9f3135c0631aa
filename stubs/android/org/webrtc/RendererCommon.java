/*
 * Stand-in for org.webrtc.RendererCommon of the old WebRTC Android library: the renderer event
 * interface.
 */
package org.webrtc;

public class RendererCommon {
  public interface RendererEvents {
    void onFirstFrameRendered();

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
  }
}
