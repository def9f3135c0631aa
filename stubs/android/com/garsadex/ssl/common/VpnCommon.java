/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.common.VpnCommon (SDK not served by any
 * registry).
 */
package com.garsadex.ssl.common;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VpnCommon {
  /**
   * Whether the app was wrapped by the SDK's packer (then the SDK runs in bypass mode). No app is
   * wrapped by the stand-in SDK.
   */
  public static boolean isEncapsulationApp(Context context) {
    return false;
  }

  /** The IPv4 address of host as an unsigned int (first byte highest), or -1 if it has none. */
  public static long ipToLong(String host) {
    try {
      byte[] b = InetAddress.getByName(host).getAddress();
      if (b.length != 4) {
        return -1;
      }
      return ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
    } catch (UnknownHostException e) {
      return -1;
    }
  }
}
