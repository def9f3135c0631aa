/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.RandCodeListener (SDK not served by any
 * registry).
 */
package com.garsadex.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {
  void onShowRandCode(Drawable randCode);
}
