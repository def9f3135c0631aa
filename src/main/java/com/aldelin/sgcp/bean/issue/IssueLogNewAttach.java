/*
 * Pairs one issue log with its attachment list. NewIssueLogNew holds the same pair under the field
 * name issueLogAttachList.
 */
package com.aldelin.sgcp.bean.issue;

import java.io.Serializable;
import java.util.List;

/**
 * 一条事件处理记录及其附件。
 */
public class IssueLogNewAttach implements Serializable {
  private static final long serialVersionUID = 1L;

  private IssueLogNew issueLogNew;
  /**
   * Null until set; the setter keeps the caller's list itself, not a copy.
   */
  private List<IssueAttachFile> issueAttachFiles;

  public IssueLogNew getIssueLogNew() {
    return issueLogNew;
  }

  public void setIssueLogNew(IssueLogNew issueLogNew) {
    this.issueLogNew = issueLogNew;
  }

  public List<IssueAttachFile> getIssueAttachFiles() {
    return issueAttachFiles;
  }

  public void setIssueAttachFiles(List<IssueAttachFile> issueAttachFiles) {
    this.issueAttachFiles = issueAttachFiles;
  }
}
