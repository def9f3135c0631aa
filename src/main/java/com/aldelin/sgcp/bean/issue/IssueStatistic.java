package com.aldelin.sgcp.bean.issue;

import java.io.Serializable;

/**
 * 我的事件统计：待办、办理中、已办结。
 * The counts start at 0, so they are non-null when the reply leaves one out.
 */
public class IssueStatistic implements Serializable {
  private static final long serialVersionUID = 1L;

  private Integer pending = 0;// 待办
  private Integer processing = 0;// 办理中
  private Integer concluded = 0;// 已办结

  public Integer getPending() {
    return pending;
  }

  public void setPending(Integer pending) {
    this.pending = pending;
  }

  public Integer getProcessing() {
    return processing;
  }

  public void setProcessing(Integer processing) {
    this.processing = processing;
  }

  public Integer getConcluded() {
    return concluded;
  }

  public void setConcluded(Integer concluded) {
    this.concluded = concluded;
  }
}
