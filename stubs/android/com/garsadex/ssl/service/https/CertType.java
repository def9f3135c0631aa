/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.https.CertType (SDK not served
 * by any registry): the key type of a client certificate, as CertNatives.getCertType numbers it.
 */
package com.garsadex.ssl.service.https;

public enum CertType {
  UNKNOWN(0), RSA(1), EC(2);

  private final int mValue;

  CertType(int value) {
    mValue = value;
  }

  public int value() {
    return mValue;
  }

  public static CertType valueOf(int value) {
    for (CertType type : values()) {
      if (type.mValue == value) {
        return type;
      }
    }
    return UNKNOWN;
  }
}
