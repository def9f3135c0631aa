/*
 * Builds a request for the messaging service: the constructor fields, plus an optional client
 * namespace, are serialized with Gson into the content of a MessageInfo addressed to one client
 * id.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.google.gson.Gson;
import com.aldelin.messagecenter.api.MessageInfo;

import java.util.UUID;

/**
 * 房间查询请求: 当前用户(clientId)在clientNamespace下的房间信息.
 */
public class RoomBaseBean {
    protected String namespace;
    protected String clientNamespace;
    protected String clientId;

    public RoomBaseBean(String namespace, String clientId) {
        this.namespace = namespace;
        this.clientId = clientId;
    }

    public void setClientNamespace(String clientNamespace) {
        this.clientNamespace = clientNamespace;
    }

    /**
     * 转为发往消息服务的MessageInfo, 本对象的JSON作为msgContent.
     */
    public MessageInfo toMessageInfo() {
        MessageInfo info = new MessageInfo();
        info.setNamespace(namespace);
        info.setClientNamespace(clientNamespace);
        // The target list holds exactly this one client id.
        info.setTargetClientId(new String[]{clientId});
        // A fresh random id on every call, so calling twice yields two distinct messages.
        info.setMgsId(UUID.randomUUID().toString());
        // Gson serializes the runtime class, so subclass fields such as RoomBean's are included.
        // With Gson's default settings, null fields such as an unset clientNamespace are left out.
        info.setMsgContent(new Gson().toJson(this));
        return info;
    }
}
