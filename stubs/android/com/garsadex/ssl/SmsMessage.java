/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.SmsMessage (SDK not served by any
 * registry).
 */
package com.garsadex.ssl;

public class SmsMessage extends BaseMessage {
  public String phoneNum;
  public int countDown;
}
