/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.common.ReasonCode (SDK not served by
 * any registry): why the VPN status changed. The values are the stand-in's own.
 */
package com.garsadex.ssl.common;

public enum ReasonCode {
  STATUS_LOGIN_SUCCESS(1),
  STATUS_USER_LOGOUT(2),
  STATUS_TUNNEL_RECONNECTED(3),
  STATUS_VPNINFO_ERROR(4);

  private final int mValue;

  ReasonCode(int value) {
    mValue = value;
  }

  public int value() {
    return mValue;
  }

  /** The reason with this value, or null. */
  public static ReasonCode valueOf(int value) {
    for (ReasonCode code : values()) {
      if (code.mValue == value) {
        return code;
      }
    }
    return null;
  }
}
