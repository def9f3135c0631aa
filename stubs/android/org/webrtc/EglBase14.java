/*
 * Stand-in for org.webrtc.EglBase14 of the old WebRTC Android library (see EglBase).
 */
package org.webrtc;

import android.os.Build;

public class EglBase14 extends EglBase {
  private final Context context = new Context() {
  };

  /**
   * EGL 1.4 is available from API 18.
   */
  public static boolean isEGL14Supported() {
    return Build.VERSION.SDK_INT >= 18;
  }

  @Override
  public Context getEglBaseContext() {
    return context;
  }
}
