/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.common.SFError (SDK not served by any
 * registry): the text of an error code.
 */
package com.garsadex.ssl.common;

public class SFError {
  public static String getErrorDesc(ErrorCode errorCode) {
    if (errorCode == null) {
      return "未知错误";
    }
    switch (errorCode) {
      case SF_ERROR_URL_INVALID:
        return "VPN地址无效";
      case SF_ERROR_ADDRESS_FORMAT:
        return "VPN地址格式错误";
      case SF_ERROR_AUTH_INIT_ERROR:
        return "VPN初始化失败";
      case SF_ERROR_AUTH_PARAM_EMPTY:
        return "认证参数为空";
      case SF_ERROR_AUTH_TYPE_UNSPPORT:
        return "不支持的认证方式";
      case SF_ERROR_PASSWOR_INVALID:
        return "用户名或密码错误";
      case SF_ERROR_NEW_PASSWORD_SAME_AS_OLD:
        return "新密码不能与旧密码相同";
      case SF_ERROR_CONNECT_VPN_FAILED:
        return "连接VPN网关失败";
      case SF_ERROR_DOMAN_RESOLVE_FAILED:
        return "域名解析失败";
      case SF_ERROR_NET_INVALID:
        return "网络不可用";
      case SF_ERROR_SELECT_LINE_FAILED:
        return "选路失败";
      case SF_ERROR_START_L3VPN_FAILED:
        return "L3VPN启动失败";
      case SF_ERROR_OUT_OF_MEMORY:
        return "内存不足";
      default:
        return "其他错误";
    }
  }
}
