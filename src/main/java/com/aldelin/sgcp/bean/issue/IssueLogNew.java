/*
 * Describes one handling step of an issue. It links back to the IssueNew and IssueStep it belongs
 * to and records who handled it, where, when, how and with what opinion. Times and deadlines are
 * kept as text, so any parsing or comparison is left to whoever reads the strings.
 * IssueLogNewAttach and NewIssueLogNew each pair one of these logs with its attachment list.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;

/**
 * 事件处理记录：处理人、处理单位、处理时间、处理方式及说明、处理意见、办理期限，以及所属事件和步骤。
 * equals is not overridden, so lists of logs are compared by identity.
 */
public class IssueLogNew extends BaseDomain {
  private static final long serialVersionUID = 1L;

  private IssueNew issue;// 所属事件
  private IssueStep issueStep;// 所属步骤
  private Organization dealOrg;// 处理单位
  private String dealUserName;// 处理人
  private String mobile;// 处理人电话
  /**
   * The text has a fixed width, so plain string order matches time order only while every value
   * keeps this exact pattern.
   */
  private String dealTime;// 处理时间 yyyy-MM-dd HH:mm:ss
  /**
   * Null for the log that created the issue.
   */
  private Integer dealType;// 处理方式
  private String dealDescription;// 处理方式说明
  private String content;// 处理意见
  /**
   * Also text, and nothing here checks that it holds a valid date.
   */
  private String dealDeadline;// 办理期限

  public IssueNew getIssue() {
    return issue;
  }

  public void setIssue(IssueNew issue) {
    this.issue = issue;
  }

  public IssueStep getIssueStep() {
    return issueStep;
  }

  public void setIssueStep(IssueStep issueStep) {
    this.issueStep = issueStep;
  }

  public Organization getDealOrg() {
    return dealOrg;
  }

  public void setDealOrg(Organization dealOrg) {
    this.dealOrg = dealOrg;
  }

  public String getDealUserName() {
    return dealUserName;
  }

  public void setDealUserName(String dealUserName) {
    this.dealUserName = dealUserName;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getDealTime() {
    return dealTime;
  }

  public void setDealTime(String dealTime) {
    this.dealTime = dealTime;
  }

  /**
   * Returns an Integer, so callers must check for null before unboxing, because the log that
   * created the issue carries none.
   */
  public Integer getDealType() {
    return dealType;
  }

  public void setDealType(Integer dealType) {
    this.dealType = dealType;
  }

  public String getDealDescription() {
    return dealDescription;
  }

  public void setDealDescription(String dealDescription) {
    this.dealDescription = dealDescription;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getDealDeadline() {
    return dealDeadline;
  }

  public void setDealDeadline(String dealDeadline) {
    this.dealDeadline = dealDeadline;
  }
}
