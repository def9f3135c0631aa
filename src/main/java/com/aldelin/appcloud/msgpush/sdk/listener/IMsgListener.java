/*
 * Callback for incoming push events; its arguments are passed untyped.
 */
package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 收到推送事件的回调, args为socket事件的参数.
 */
public interface IMsgListener {
    void call(Object... args);
}
