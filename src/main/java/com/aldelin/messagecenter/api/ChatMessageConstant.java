/*
 * Shared integer codes for result status and chat channel operation types.
 */
package com.aldelin.messagecenter.api;

public class ChatMessageConstant {
    public static int STATUS_OK = 0;
    public static int STATUS_FAIL = -1;
    public static int OPERATE_ADD = 1;
    public static int OPERATE_UPDATE = 2;
    public static int OPERATE_DELETE = 3;
}
