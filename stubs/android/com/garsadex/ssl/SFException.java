/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.SFException (SDK not served by any
 * registry).
 */
package com.garsadex.ssl;

public class SFException extends Exception {
  public SFException(String message) {
    super(message);
  }
}
