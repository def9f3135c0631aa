/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.line.SelectLineCallback (SDK
 * not served by any registry).
 */
package com.garsadex.ssl.service.line;

public interface SelectLineCallback {
  void onSelectLineSuccess(LineResult lineResult, boolean hasMoreUrl);

  void onSelectLineFailed(int errCode);
}
