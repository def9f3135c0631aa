package com.aldelin.messagecenter.api;

/**
 * 呼叫(callvideo)的状态.
 */
public class CallConstant {
    /**
     * 呼叫
     */
    public static final Integer STATUS_OK = 1;
}
