/*
 * Stand-in for org.webrtc.EglBase of the old WebRTC Android library. No EGL context is created
 * here: renderers draw frames on the view's canvas, so the shared context is only a token passed
 * between factory and renderers.
 */
package org.webrtc;

public abstract class EglBase {
  public interface Context {
  }

  public static EglBase create() {
    return new EglBase14();
  }

  public abstract Context getEglBaseContext();

  public void release() {
  }
}
