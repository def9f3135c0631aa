/*
 * Adds three call status codes to the inherited CallConstant set: room without connection, audio
 * connected and video connected.
 */
package com.aldelin.message;

import com.aldelin.messagecenter.api.CallConstant;

public class CallConstantExtend extends CallConstant {
    /**
     * 拉入房间,视频但是不接通
     */
    public static final Integer STATUS_ROOM = 2;
    /**
     * 音频接通
     */
    public static final Integer STATUS_AUDIO = 3;
    /**
     * 视频接通
     */
    public static final Integer STATUS_VIDEO = 4;
}
