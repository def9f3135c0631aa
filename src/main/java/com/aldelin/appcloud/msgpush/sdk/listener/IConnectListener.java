/*
 * Single-method callback for a successful connection, receiving the raw event arguments.
 */
package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 连接成功的回调, args为socket事件的参数.
 */
public interface IConnectListener {
    void call(Object... args);
}
