/*
 * Builds a client id: ("ns", "u1") gives "ns_u1", while a null or empty namespace returns the user
 * name unchanged.
 */
package com.aldelin.appcloud.msgpush.sdk.util;

/**
 * 推送客户端标识: 平台名称空间 + "_" + 用户名. 客户端登录与服务端转发使用同一规则.
 */
public class ClientNameSpaceUtil {

    public static String generateClientId(String clientNameSpace, String userName) {
        if (clientNameSpace == null || clientNameSpace.length() == 0) {
            return userName;
        }
        return clientNameSpace + "_" + userName;
    }
}
