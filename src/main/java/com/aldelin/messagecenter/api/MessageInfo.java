/*
 * Plain mutable bean for one push message; each field is null until its setter runs. The target
 * array is stored and returned by reference, so a caller changing its own array after
 * setTargetClientId changes this message's targets too.
 */
package com.aldelin.messagecenter.api;

/**
 * 推送消息体: 发往消息服务sendMsg接口, 由服务端以msgType为事件名、msgContent为内容推送给
 * targetClientId中的每个用户.
 */
public class MessageInfo {
    private String namespace;
    private String clientNamespace;
    private String msgType;
    /**
     * May be null, empty or hold many ids; nothing here checks it.
     */
    private String[] targetClientId;
    /**
     * The bean property formed by this field and its accessors is named mgsId, as spelled.
     */
    private String mgsId;
    private String msgContent;

    public MessageInfo() {
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getClientNamespace() {
        return clientNamespace;
    }

    public void setClientNamespace(String clientNamespace) {
        this.clientNamespace = clientNamespace;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String[] getTargetClientId() {
        return targetClientId;
    }

    public void setTargetClientId(String[] targetClientId) {
        this.targetClientId = targetClientId;
    }

    public String getMgsId() {
        return mgsId;
    }

    public void setMgsId(String mgsId) {
        this.mgsId = mgsId;
    }

    /**
     * 消息内容, 接收方经MessageUtil#getMessage取出.
     */
    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
