/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.IConstants (SDK not served by any
 * registry): the enums GarsadexAuthManager and LoginVpnManager use.
 */
package com.garsadex.ssl;

public interface IConstants {
  enum VPNStatus {
    VPNOFFLINE, VPNONLINE, VPNRECONNECTED
  }

  enum SdkMode {
    COMMON, BYPASS
  }

  enum DeviceLanguage {
    CHINESE, ENGLISH
  }

  enum LogLevel {
    INFO, WARN, ERROR, FATAL
  }

  enum VPNMode {
    EASYAPP, L3VPN
  }
}
