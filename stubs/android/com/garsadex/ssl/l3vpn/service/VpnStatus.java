/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.l3vpn.service.VpnStatus (SDK not served
 * by any registry): tunnel states GarsadexAuth reports. CONNECTED: the tunnel is back after it
 * was reported down; RECONNECTING: it dropped and was set up again at once; DISCONNECTED: it is
 * down.
 */
package com.garsadex.ssl.l3vpn.service;

public enum VpnStatus {
  VPN_STATUS_CONNECTED, VPN_STATUS_RECONNECTING, VPN_STATUS_DISCONNECTED
}
