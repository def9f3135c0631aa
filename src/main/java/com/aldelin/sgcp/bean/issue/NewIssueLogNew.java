/*
 * The same pairing as IssueLogNewAttach, with the list under issueLogAttachList. Callers must
 * null-check that list before iterating it.
 */
package com.aldelin.sgcp.bean.issue;

import java.io.Serializable;
import java.util.List;

/**
 * 一条事件处理记录及其附件列表（无附件时为 null），供事件流程页显示。
 */
public class NewIssueLogNew implements Serializable {
  private static final long serialVersionUID = 1L;

  private IssueLogNew issueLogNew;
  /**
   * The setter stores the caller's list itself, so later changes to that list show here.
   */
  private List<IssueAttachFile> issueLogAttachList;

  public IssueLogNew getIssueLogNew() {
    return issueLogNew;
  }

  public void setIssueLogNew(IssueLogNew issueLogNew) {
    this.issueLogNew = issueLogNew;
  }

  public List<IssueAttachFile> getIssueLogAttachList() {
    return issueLogAttachList;
  }

  public void setIssueLogAttachList(List<IssueAttachFile> issueLogAttachList) {
    this.issueLogAttachList = issueLogAttachList;
  }
}
