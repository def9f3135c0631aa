/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.LoginResultListener (SDK not served by
 * any registry).
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

public interface LoginResultListener {
  void onLoginFailed(ErrorCode errorCode, String message);

  void onLoginSuccess();

  void onLoginProcess(int nextAuthType, BaseMessage message);
}
