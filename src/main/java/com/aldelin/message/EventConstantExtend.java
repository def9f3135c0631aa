/*
 * Adds the kick-response event name, used as msgType by MessageUtil.sendKickResp.
 */
package com.aldelin.message;

import com.aldelin.messagecenter.api.EventConstant;

public class EventConstantExtend extends EventConstant {
    /**
     * 被踢回执事件
     */
    public static final String EVENT_KICKRESP = "kickResp";
}
