/*
 * Attachment of a people-log entry; adds nothing to AttachFile's fields.
 */
package com.aldelin.sgcp.bean.moodlog;

import com.aldelin.sgcp.bean.AttachFile;

/**
 * 民情日志的附件。
 */
public class PeopleLogAttachFiles extends AttachFile {

	private static final long serialVersionUID = 1L;
}
