/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.StatusChangeManager (SDK not served by
 * any registry): keeps the VPN status listeners and tells each of them a change.
 */
package com.garsadex.ssl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusChangeManager {
  private static final StatusChangeManager INSTANCE = new StatusChangeManager();
  private final List<OnStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();

  public static StatusChangeManager getInstance() {
    return INSTANCE;
  }

  public void addStatusChangedListener(OnStatusChangedListener listener) {
    if (!mListeners.contains(listener)) {
      mListeners.add(listener);
    }
  }

  public void removeStatusChangedListener(OnStatusChangedListener listener) {
    mListeners.remove(listener);
  }

  public void clearStatusChangedListener() {
    mListeners.clear();
  }

  public void notifyStatusListener(IConstants.VPNStatus vpnStatus, StatusChangedReason reason) {
    for (OnStatusChangedListener listener : mListeners) {
      listener.onStatusCallback(vpnStatus, reason);
    }
  }
}
