/*
 * A major issue type with only a display name beyond the inherited BaseDomain fields; IssueType
 * points to it.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 事件大类：id 与大类名称。
 */
public class IssueTypeDomain extends BaseDomain {
  private static final long serialVersionUID = 1L;

  private String domainName;// 大类名称

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    this.domainName = domainName;
  }
}
