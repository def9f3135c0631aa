/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.OnStatusChangedListener (SDK not served
 * by any registry).
 */
package com.garsadex.ssl;

public interface OnStatusChangedListener {
  void onStatusCallback(IConstants.VPNStatus vpnStatus, StatusChangedReason reason);
}
