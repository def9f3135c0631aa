/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.common.ErrorCode (SDK not served by any
 * registry). The values are the stand-in's own; the stand-in gateway sends them in its ERR answers
 * (VpnGateway.ERROR_*).
 */
package com.garsadex.ssl.common;

public enum ErrorCode {
  SF_ERROR_URL_INVALID(1),
  SF_ERROR_ADDRESS_FORMAT(2),
  SF_ERROR_AUTH_INIT_ERROR(3),
  SF_ERROR_AUTH_PARAM_EMPTY(4),
  SF_ERROR_AUTH_TYPE_UNSPPORT(5),
  SF_ERROR_PASSWOR_INVALID(6),
  SF_ERROR_NEW_PASSWORD_SAME_AS_OLD(7),
  SF_ERROR_CONNECT_VPN_FAILED(8),
  SF_ERROR_DOMAN_RESOLVE_FAILED(9),
  SF_ERROR_NET_INVALID(10),
  SF_ERROR_SELECT_LINE_FAILED(11),
  SF_ERROR_START_L3VPN_FAILED(12),
  SF_ERROR_OUT_OF_MEMORY(13),
  SF_ERROR_OTHER_ERROR(14);

  public final int value;

  ErrorCode(int value) {
    this.value = value;
  }
}
