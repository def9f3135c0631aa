/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.l3vpn.service.VpnServiceManager (SDK not
 * served by any registry): packet capture of the L3VPN tunnel. The stand-in tunnel carries no
 * packets, so a capture never starts.
 */
package com.garsadex.ssl.l3vpn.service;

public class VpnServiceManager {
  private static final VpnServiceManager INSTANCE = new VpnServiceManager();

  public static VpnServiceManager getInstance() {
    return INSTANCE;
  }

  /** Always false: there are no tunnel packets to capture. */
  public boolean startCapturePacket(String capFile, int snapLength, long maxMillis, long maxFileBytes,
                                    boolean withControlPackets) {
    return false;
  }

  public void stopCapturePacket() {
  }

  public boolean isCapturing() {
    return false;
  }
}
