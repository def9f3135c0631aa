/*
 * Adds the kicked response status, which MessageUtil.sendKickResp sends.
 */
package com.aldelin.message;

import com.aldelin.messagecenter.api.RespConstant;

public class RespConstantExtend extends RespConstant {
    /**
     * 被踢
     */
    public static final Integer STATUS_KICK=2;
}
