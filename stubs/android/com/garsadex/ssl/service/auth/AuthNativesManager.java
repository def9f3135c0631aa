/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.auth.AuthNativesManager (SDK not
 * served by any registry). The real SDK reloads the gateway's public key certificate after init;
 * the stand-in gateway speaks plain TCP and has no certificate, so there is nothing to reload.
 */
package com.garsadex.ssl.service.auth;

public class AuthNativesManager {
  private static final AuthNativesManager INSTANCE = new AuthNativesManager();

  public static AuthNativesManager getInstance() {
    return INSTANCE;
  }

  public void reInitCertPublicKeyFile() {
  }
}
