/*
 * Enum names are what CallUserProfile and RongCallSession put into parcels.
 */
package com.aldelin.calllib;

/**
 * 通话的媒体类型与参与者状态.
 */
public class RongCallCommon {

    public enum CallMediaType {
        AUDIO, VIDEO
    }

    public enum CallStatus {
        OUTGOING, INCOMING, RINGING, CONNECTED, IDLE
    }
}
