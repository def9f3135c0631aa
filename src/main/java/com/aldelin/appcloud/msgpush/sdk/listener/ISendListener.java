/*
 * Callback for send acknowledgements; implementers must null-check args[0].
 */
package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 消息发送接口应答的回调, args[0]为Result(无应答时为null).
 */
public interface ISendListener {
    void call(Object... args);
}
