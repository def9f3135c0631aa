package com.aldelin.sgcp.voip;

public class DefaultUrlConstant {

	/**
	 * Every endpoint below points to one host; changing the server means editing each entry.
	 */
	public static String MESSAGE_HOST = "10.242.1.81";

    public static String CMP_SERVER_URL_EXTERNAL = "10.242.1.81:18080";
    public static String SNIFFER_SERVER_URL_EXTERNAL = "10.242.1.81:8071";
    public static String H5_SERVER_URL_EXTERNAL = "https://10.242.1.81:8071";
    public static String TOKEN_SERVER_URL_EXTERNAL = "http://10.242.1.81:8800/token";
    public final static String NAMESPACE_DEFAULT = "com.aldelin.message.user";

    public static String Localhost = "10.242.1.81";
    public static String PUSH_SERVER_URL = "http://10.242.1.81:3000/com.aldelin.message.user";
    public static String SEND_SERVER_URL = "http://10.242.1.81:4000/msg/agent/api/sendMsg";
    public static String CALL_SERVER_URL = "http://10.242.1.81:4000/msg/agent/api/callvideo";

    /**
     * These are mutable placeholders; clientNameSpace copies clientNameSpace_115 once at class
     * load, so later changes to it are not seen.
     */
    public static String clientNameSpace_115 = "YOUR_CLIENT_NAMESPACE";
    public static String msgAppKey_115 = "YOUR_MSG_APP_KEY";
    public static String voipAppKey = "YOUR_VOIP_APP_KEY";
    public static String clientNameSpace = DefaultUrlConstant.clientNameSpace_115;

    private static final String[] GIVEN = {MESSAGE_HOST, CMP_SERVER_URL_EXTERNAL, SNIFFER_SERVER_URL_EXTERNAL,
            H5_SERVER_URL_EXTERNAL, TOKEN_SERVER_URL_EXTERNAL, Localhost, PUSH_SERVER_URL, SEND_SERVER_URL, CALL_SERVER_URL};

    /**
     * Run/test setting: moves every address above from the given host to host, and port
     * ports[i] to ports[i + 1] (pairs, e.g. redirect("127.0.0.1", 3000, 41000, 4000, 41001));
     * ports not named stay. Each call starts from the given addresses, which are in force until
     * the first call.
     */
    public static void redirect(String host, int... ports) {
        String[] moved = new String[GIVEN.length];
        for (int i = 0; i < GIVEN.length; i++) {
            String address = GIVEN[i].replace(GIVEN[0], host);
            for (int p = 0; p + 1 < ports.length; p += 2) {
                String next = address.replaceFirst(":" + ports[p] + "(?=/|$)", ":" + ports[p + 1]);
                if (!next.equals(address)) {
                    address = next;
                    break;
                }
            }
            moved[i] = address;
        }
        MESSAGE_HOST = moved[0];
        CMP_SERVER_URL_EXTERNAL = moved[1];
        SNIFFER_SERVER_URL_EXTERNAL = moved[2];
        H5_SERVER_URL_EXTERNAL = moved[3];
        TOKEN_SERVER_URL_EXTERNAL = moved[4];
        Localhost = moved[5];
        PUSH_SERVER_URL = moved[6];
        SEND_SERVER_URL = moved[7];
        CALL_SERVER_URL = moved[8];
    }

    // Run/test setting: system property sgcp.voip.host moves every address above to that host
    // (ports stay); without it the given addresses are in force.
    static {
        if (System.getProperty("sgcp.voip.host") != null) {
            redirect(System.getProperty("sgcp.voip.host"));
        }
    }
}
