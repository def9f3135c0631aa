/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.netmonitor.NetworkMonitor (SDK
 * not served by any registry). The stand-in SDK starts no network monitor (it does not log in
 * again on a network change), so stopping one has nothing to do.
 */
package com.garsadex.ssl.service.netmonitor;

import android.app.Application;

public class NetworkMonitor {
  private static final NetworkMonitor INSTANCE = new NetworkMonitor();

  public static NetworkMonitor getInstance() {
    return INSTANCE;
  }

  public void stopMonitor(Application application) {
  }
}
