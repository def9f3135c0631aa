/*
 * Adds no fields or behavior to AttachFile; only its type differs.
 */
package com.aldelin.sgcp.bean;

/**
 * 服务记录的附件。
 */
public class ServiceRecordAttachment extends AttachFile {

	private static final long serialVersionUID = 1L;
}
