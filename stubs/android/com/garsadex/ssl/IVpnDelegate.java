/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.IVpnDelegate (SDK not served by any
 * registry): the callbacks GarsadexAuth makes to GarsadexAuthManager.
 */
package com.garsadex.ssl;

import com.garsadex.ssl.l3vpn.service.VpnStatus;

public interface IVpnDelegate {
  void vpnCallback(int result, int authType);

  void vpnRndCodeCallback(byte[] randCode);

  void vpnStatusCallback(VpnStatus vpnStatus);
}
