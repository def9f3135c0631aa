/*
 * Callback for a successful login; its arguments arrive untyped as varargs.
 */
package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 登录推送服务成功(服务端回复login事件)的回调, args为socket事件的参数.
 */
public interface ILoginListener {
    void call(Object... args);
}
