/*
 * Constants for the manual and system send types and for the reply and forward modes.
 */
package com.aldelin.sgcp.bean.platformmsg;

public class PlatformMessageSendType {

	public final static Integer MANUAL_SNED = 0;
	public final static Integer SYSTERM_SNED = 1;
	/**
	 * These are Long while the send types are Integer, so REPLY never equals SYSTERM_SNED even
	 * though both hold 1.
	 */
	public final static Long REPLY = 1l;
	public final static Long FORWARD = 2l;

}
