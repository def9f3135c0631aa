/*
 * One bean carries two shapes of statistics. A per-month row uses month and num. A per-type row
 * uses domainName and the five counters. Any field that was never set stays null for text or 0 for
 * a number.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 矛盾纠纷统计：按月的数量（month、num），或按类型/机构的新增、协办、办结、评分和督办数。
 */
public class DisputeStatistic extends BaseDomain {
  private static final long serialVersionUID = 1L;

  /**
   * Kept as the text that was set; nothing here parses it as a date.
   */
  private String month;// 月份
  private int num;// 数量
  private String domainName;// 类型名称
  /**
   * This counter and the four after it are ints, so a count that was never set reads the same as a
   * real zero.
   */
  private int issueadd;// 新增
  private int assisthandle;// 协办
  private int completed;// 办结
  private int score;// 评分
  private int supervise;// 督办

  public String getMonth() {
    return month;
  }

  public void setMonth(String month) {
    this.month = month;
  }

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    this.domainName = domainName;
  }

  public int getIssueadd() {
    return issueadd;
  }

  public void setIssueadd(int issueadd) {
    this.issueadd = issueadd;
  }

  public int getAssisthandle() {
    return assisthandle;
  }

  public void setAssisthandle(int assisthandle) {
    this.assisthandle = assisthandle;
  }

  public int getCompleted() {
    return completed;
  }

  public void setCompleted(int completed) {
    this.completed = completed;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public int getSupervise() {
    return supervise;
  }

  public void setSupervise(int supervise) {
    this.supervise = supervise;
  }
}
