/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.StatusChangedReason (SDK not served by
 * any registry).
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ReasonCode;

public class StatusChangedReason {
  public ReasonCode reasonCode;
  public String reasonDes;
}
