/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.common.Values (SDK not served by any
 * registry): texts of the SDK in the device language (zh_CN unless en_US is set). The stand-in
 * gateway sends none of these texts; GarsadexAuthManager compares gateway errors with two of them.
 */
package com.garsadex.ssl.common;

public class Values {
  public static class strings {
    public static String AUTH_TICKET_FAILED;
    public static String CHANGE_PASSWORD_ILLEGAL;
    public static String CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD;
    public static String CHANGE_PASSWORD_VALUE_EMPTY;
    public static String FORCE_CHANGE_PASSWORD_ERROR;

    static {
      initStringsLanguage("zh_CN");
    }
  }

  public static void initStringsLanguage(String language) {
    boolean english = "en_US".equals(language);
    strings.AUTH_TICKET_FAILED = english ? "Ticket authentication failed" : "票据认证失败";
    strings.CHANGE_PASSWORD_ILLEGAL = english ? "VPN is offline, the password cannot be changed"
        : "VPN未登录，不能修改密码";
    strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = english
        ? "The new password is the same as the old one" : "新密码不能与旧密码相同";
    strings.CHANGE_PASSWORD_VALUE_EMPTY = english ? "The password is empty" : "密码不能为空";
    strings.FORCE_CHANGE_PASSWORD_ERROR = english ? "Forced password change failed" : "强制修改密码失败";
  }
}
