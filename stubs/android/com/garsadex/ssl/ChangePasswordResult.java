/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.ChangePasswordResult (SDK not served by
 * any registry).
 */
package com.garsadex.ssl;

public class ChangePasswordResult {
  public boolean isSuccess;
  public String resultStr;
}
