/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.l3vpn.service.AppStore (SDK not served
 * by any registry): the packages allowed through the L3VPN tunnel. The stand-in tunnel carries no
 * packets, so the list is only kept.
 */
package com.garsadex.ssl.l3vpn.service;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppStore {
  private static final AppStore INSTANCE = new AppStore();
  private final Set<String> mWhiteApps = new HashSet<>();

  public static AppStore getInstance() {
    return INSTANCE;
  }

  public synchronized void addWhiteAppList(List<String> appList) {
    if (appList != null) {
      mWhiteApps.addAll(appList);
    }
  }
}
