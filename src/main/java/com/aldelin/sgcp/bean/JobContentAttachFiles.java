/*
 * Adds no fields or behavior to AttachFile; only its type differs.
 */
package com.aldelin.sgcp.bean;

/**
 * 工作内容的附件。
 */
public class JobContentAttachFiles extends AttachFile {

	private static final long serialVersionUID = 1L;
}
