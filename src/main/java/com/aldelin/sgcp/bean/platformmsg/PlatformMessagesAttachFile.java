/*
 * Adds nothing to AttachFile; it gives the attachment list of PlatformMessage its own type.
 */
package com.aldelin.sgcp.bean.platformmsg;

import com.aldelin.sgcp.bean.AttachFile;

/**
 * 平台消息的附件。
 */
public class PlatformMessagesAttachFile extends AttachFile {
	private static final long serialVersionUID = 1L;
}
