/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.setting.SystemConfiguration
 * (SDK not served by any registry): what the gateway told at init, its VPN domain (the host the
 * tunnel probe asks), and the gateway port.
 */
package com.garsadex.ssl.service.setting;

public class SystemConfiguration {
  private static final SystemConfiguration INSTANCE = new SystemConfiguration();
  private volatile String mVpnDomain = null;
  private volatile int mVpnPort = 443;

  public static SystemConfiguration getInstance() {
    return INSTANCE;
  }

  public String getVpnDomain() {
    return mVpnDomain;
  }

  public int getVpnPort() {
    return mVpnPort;
  }

  public void setVpnAddress(String vpnDomain, int vpnPort) {
    mVpnDomain = vpnDomain;
    mVpnPort = vpnPort;
  }
}
