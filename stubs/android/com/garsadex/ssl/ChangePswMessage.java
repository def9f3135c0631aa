/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.ChangePswMessage (SDK not served by any
 * registry).
 */
package com.garsadex.ssl;

public class ChangePswMessage extends BaseMessage {
  public String policyMsg;
}
