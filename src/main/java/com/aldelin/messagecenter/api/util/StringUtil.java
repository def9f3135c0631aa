/*
 * String helpers for the message-service client: a blank test that trims first, and a URL builder.
 */
package com.aldelin.messagecenter.api.util;

/**
 * 字符串工具.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 拼接接口地址, 例如("http://10.0.0.1", "8082", "/msg/agent/api/sendMsg"); host无协议时补"http://".
     */
    public static String jointUrl(String host, String port, String path) {
        String base = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
        return base + ":" + port + path;
    }
}
