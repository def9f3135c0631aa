/*
 * Callback for room membership changes; implementers cast args[0] themselves.
 */
package com.aldelin.appcloud.msgpush.sdk.listener;

/**
 * 房间成员加入(joined)/离开(leaved)的回调, args[0]为RoomOperateBean.
 */
public interface IRoomOperateListener {
    void call(Object... args);
}
