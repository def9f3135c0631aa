package com.aldelin.appcloud.sdk.recognition.utils;

/**<br>
 * 类描述: 设备码。<br>
 */
public class Devcode
{
	/**
	 * Read when each parameter message is built, so assign it before any request starts.
	 */
	public static String devcode="YOUR_DEVCODE";
}
