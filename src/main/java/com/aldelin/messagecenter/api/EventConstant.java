package com.aldelin.messagecenter.api;

/**
 * 推送事件名.
 */
public class EventConstant {
    /**
     * 音视频呼叫
     */
    public static final String EVENT_CALLVIDEO = "callvideo";
    /**
     * 呼叫应答
     */
    public static final String EVENT_CALLRESP = "callResp";
}
