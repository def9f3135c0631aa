/*
 * A minor issue type that adds its own name, an ordering index and a link to its IssueTypeDomain
 * major type to IssueTypeBase.
 */
package com.aldelin.sgcp.bean.issue;

/**
 * 事件小类：名称、序号和所属大类。
 */
public class IssueType extends IssueTypeBase {
  private static final long serialVersionUID = 1L;

  private String issueTypeName;// 小类名称
  /**
   * An int, so a missing index reads as 0 and cannot be told apart from an explicit 0.
   */
  private int indexId;// 序号
  private IssueTypeDomain issueTypeDomain;// 所属大类

  public String getIssueTypeName() {
    return issueTypeName;
  }

  public void setIssueTypeName(String issueTypeName) {
    this.issueTypeName = issueTypeName;
  }

  public int getIndexId() {
    return indexId;
  }

  public void setIndexId(int indexId) {
    this.indexId = indexId;
  }

  public IssueTypeDomain getIssueTypeDomain() {
    return issueTypeDomain;
  }

  public void setIssueTypeDomain(IssueTypeDomain issueTypeDomain) {
    this.issueTypeDomain = issueTypeDomain;
  }
}
