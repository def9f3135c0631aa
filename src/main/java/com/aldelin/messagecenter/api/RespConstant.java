package com.aldelin.messagecenter.api;

/**
 * 通话应答(callResp)的状态.
 */
public class RespConstant {
    /**
     * 接听
     */
    public static final Integer STATUS_OK = 0;
    /**
     * 拒绝/挂断
     */
    public static final Integer STATUS_REJECT = 1;
}
