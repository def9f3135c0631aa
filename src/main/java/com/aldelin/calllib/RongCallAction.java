/*
 * getName returns name(), so renaming a constant changes the stored text.
 */
package com.aldelin.calllib;

/**
 * 通话页面的打开方式, 以getName()写入intent的"callAction", 用valueOf读回.
 */
public enum RongCallAction {
    ACTION_OUTGOING_CALL,
    ACTION_INCOMING_CALL,
    ACTION_RESUME_CALL;

    public String getName() {
        return name();
    }
}
