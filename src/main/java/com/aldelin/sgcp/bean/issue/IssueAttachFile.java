/*
 * Adds nothing to AttachFile; it gives issue-log attachment lists their own type.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.AttachFile;

/**
 * 事件处理记录的附件。
 */
public class IssueAttachFile extends AttachFile {
  private static final long serialVersionUID = 1L;
}
