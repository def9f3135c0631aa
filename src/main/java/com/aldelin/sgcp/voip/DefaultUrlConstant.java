package com.aldelin.sgcp.voip;

public class DefaultUrlConstant {

	/**
	 * Every endpoint below points to one host; changing the server means editing each entry.
	 */
	public static final String MESSAGE_HOST = "10.242.1.81";

    public static final String CMP_SERVER_URL_EXTERNAL = "10.242.1.81:18080";
    public static final String SNIFFER_SERVER_URL_EXTERNAL = "10.242.1.81:8071";
    public static final String H5_SERVER_URL_EXTERNAL = "https://10.242.1.81:8071";
    public static final String TOKEN_SERVER_URL_EXTERNAL = "http://10.242.1.81:8800/token";
    public final static String NAMESPACE_DEFAULT = "com.aldelin.message.user";

    public static final String Localhost = "10.242.1.81";
    public static final String PUSH_SERVER_URL = "http://10.242.1.81:3000/com.aldelin.message.user";
    public static final String SEND_SERVER_URL = "http://10.242.1.81:4000/msg/agent/api/sendMsg";
    public static final String CALL_SERVER_URL = "http://10.242.1.81:4000/msg/agent/api/callvideo";

    /**
     * These are mutable placeholders; clientNameSpace copies clientNameSpace_115 once at class
     * load, so later changes to it are not seen.
     */
    public static String clientNameSpace_115 = "YOUR_CLIENT_NAMESPACE";
    public static String msgAppKey_115 = "YOUR_MSG_APP_KEY";
    public static String voipAppKey = "YOUR_VOIP_APP_KEY";
    public static String clientNameSpace = DefaultUrlConstant.clientNameSpace_115;
}
