/*
 * Plain bean for one call reply; each field is null until set. Unlike CallVideoData, getStatus
 * returns the boxed value as stored, so it can be null, and unboxing it into an int then throws
 * NullPointerException.
 */
package com.aldelin.messagecenter.api.data;

/**
 * 呼叫应答(callResp/kickResp)的内容, status见RespConstant与RespConstantExtend.
 */
public class CallRespData {
    private String convId;
    private String sourceId;
    private String targetId;
    private Integer status;

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
