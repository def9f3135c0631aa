/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.line.LineResult (SDK not served
 * by any registry): the gateway line a line selection chose.
 */
package com.garsadex.ssl.service.line;

public class LineResult {
  public String selectUrl;
  public String vpnAddress;
}
