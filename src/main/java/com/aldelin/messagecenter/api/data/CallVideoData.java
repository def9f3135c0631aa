/*
 * Holds the namespaces, app, conversation, caller and callee of one call request; each field is
 * null until its setter runs. Only status is read back differently from how it is stored.
 */
package com.aldelin.messagecenter.api.data;

/**
 * 音视频呼叫: 发往消息服务callvideo接口, 由服务端以"callvideo"事件推送给targetId.
 * status见CallConstantExtend(2房间, 3音频, 4视频).
 */
public class CallVideoData {
    private String namespace;
    private String clientNamespace;
    private String appId;
    private String convId;
    /**
     * Boxed, and the setter accepts null; getStatus then reads it as 0, a value that is none of
     * the 2, 3 and 4 kinds.
     */
    private Integer status;
    private String sourceId;
    private String targetId;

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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    /**
     * 未设置时为0.
     */
    public int getStatus() {
        // Returning the field directly would unbox a null and throw NullPointerException, hence
        // the check. The getter yields int while the setter takes Integer, so the two sides of
        // this property differ in type.
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
