/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.l3vpn.service.DTGarsadexTunnelSocket
 * (SDK not served by any registry): asks the gateway at host (port from SystemConfiguration)
 * whether the tunnel of this session is up.
 */
package com.garsadex.ssl.l3vpn.service;

import com.garsadex.ssl.GarsadexAuth;
import com.garsadex.ssl.GatewayLink;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.IOException;

public class DTGarsadexTunnelSocket {
  private static final int DETECT_TIMEOUT_MILLIS = 3000;

  public static boolean detectTunnel(String host) {
    GatewayLink link = null;
    try {
      link = new GatewayLink(host, SystemConfiguration.getInstance().getVpnPort(), DETECT_TIMEOUT_MILLIS);
      String[] answer = link.request("DETECT", GarsadexAuth.getInstance().getTwfid());
      return "ONLINE".equals(answer[0]);
    } catch (IOException e) {
      return false;
    } finally {
      if (link != null) {
        link.close();
      }
    }
  }
}
