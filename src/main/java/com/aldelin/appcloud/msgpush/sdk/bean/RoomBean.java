/*
 * Room join or leave request that adds a room id to the base fields and copies msgType onto the
 * MessageInfo.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.aldelin.messagecenter.api.MessageInfo;

/**
 * 加入/离开房间请求, msgType为"join"或"leave".
 */
public class RoomBean extends RoomBaseBean {
    private String roomId;
    private String msgType;

    public RoomBean(String namespace, String clientId, String roomId) {
        super(namespace, clientId);
        this.roomId = roomId;
    }

    /**
     * Call this before toMessageInfo; otherwise msgType is null in both the JSON content and the
     * MessageInfo.
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public MessageInfo toMessageInfo() {
        MessageInfo info = super.toMessageInfo();
        // msgType also appears inside msgContent, because the base class serializes the whole
        // object.
        info.setMsgType(msgType);
        return info;
    }
}
