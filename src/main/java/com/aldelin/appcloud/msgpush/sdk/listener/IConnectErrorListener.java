/*
 * Single-method callback for a failed connection, receiving the raw event arguments.
 */
package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 连接失败的回调, args为socket事件的参数.
 */
public interface IConnectErrorListener {
    void call(Object... args);
}
