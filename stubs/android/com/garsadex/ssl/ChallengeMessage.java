/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.ChallengeMessage (SDK not served by any
 * registry).
 */
package com.garsadex.ssl;

public class ChallengeMessage extends BaseMessage {
  public String challengeMsg;
}
