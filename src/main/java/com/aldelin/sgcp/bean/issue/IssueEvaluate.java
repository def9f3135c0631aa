/*
 * Holds one evaluation of an issue as plain fields with accessors.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

import java.util.Date;

/**
 * 事件评价：评价等级（星级）、评价内容和评价时间。
 */
public class IssueEvaluate extends BaseDomain {
  private static final long serialVersionUID = 1L;

  /**
   * An Integer, not an int, so an evaluation without a level stays null instead of becoming 0, and
   * unboxing it without a null check throws.
   */
  private Integer evaluateType;// 评价等级
  private String evaluateContent;// 评价内容
  /**
   * A Date object, unlike the text timestamps in IssueLogNew.
   */
  private Date evaluateTime;// 评价时间

  public Integer getEvaluateType() {
    return evaluateType;
  }

  public void setEvaluateType(Integer evaluateType) {
    this.evaluateType = evaluateType;
  }

  public String getEvaluateContent() {
    return evaluateContent;
  }

  public void setEvaluateContent(String evaluateContent) {
    this.evaluateContent = evaluateContent;
  }

  public Date getEvaluateTime() {
    return evaluateTime;
  }

  public void setEvaluateTime(Date evaluateTime) {
    this.evaluateTime = evaluateTime;
  }
}
