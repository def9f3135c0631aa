/*
 * Collects shared constants: the server host, a default user namespace, key names for passing call
 * and room values, RTC resolution presets, call-type names and a default app id.
 */
package com.aldelin.appcloud.voip.sdk;

public class VoipConstant {

    /**
     * Resolved once, when the class is initialized. The system property voip.server.host wins if
     * set; otherwise the built-in default is used, and setting the property later does not change
     * this field.
     */
    public static final String SERVER_HOST = System.getProperty("voip.server.host", "192.168.199.219");
    public static final String NAMESPACE_DEFAULT = "com.aldelin.message.user";

    /**
     * Key names for passing values. Most share the tqvoip.io. prefix, but the last three use
     * another prefix or none, so refer to them by constant.
     */
    public static final String EXTRA_ClientNamespace = "tqvoip.io.clientNamespace";
    public static final String EXTRA_AppKey = "tqvoip.io.appKey";
    public static final String EXTRA_conversationType = "tqvoip.io.conversationType";
    public static final String EXTRA_ROOMID = "tqvoip.io.ROOMID";
    public static final String EXTRA_TARGETID = "tqvoip.io.targetid";
    public static final String EXTRA_ROOM_TITLE = "tqvoip.io.EXTRA_ROOM_TITLE";
    public static final String EXTRA_SEND_URL = "tqvoip.io.EXTRA_SEND_URL";
    public static final String EXTRA_SERVER_URL = "tqvoip.io.EXTRA_SERVER_URL";
    public static final String EXTRA_ROOM_CREATOR = "tqvoip.io.EXTRA_ROOM_CREATOR";
    public static final String EXTRA_OBSERVER = "tqvoip.io.EXTRA_OBSERVER";
    public static final String EXTRA_CAMERA = "tqvoip.io.EXTRA_CAMERA";
    public static final String EXTRA_CallDataParcelable = "com.aldelin.callDataParcelable";
    public static final String EXTRA_callType = "callType";
    public static final String EXTRA_callAction = "callAction";
    // RTC
    public static final String RESOLUTION = "RESOLUTION";
    public static final String FPS = "FPS";

    /**
     * Each preset is two numbers joined by 'x', and the three presets are listed from lowest to
     * highest.
     */
    public static final String RESOLUTION_LOW = "288x352";  // 很低
    public static final String RESOLUTION_MEDIUM = "480x640"; // 适中
    public static final String RESOLUTION_HIGH = "720x1280"; // 很高

    public static final int CONNECTION_REQUEST = 1;
    /**
     * Call-type values are plain strings, so compare them with equals.
     */
    public static final String callType_SINGLE = "single";
    public static final String callType_MULTI = "multi";


    public static final String Default_APPID = "1234567890abcdefg";
}
