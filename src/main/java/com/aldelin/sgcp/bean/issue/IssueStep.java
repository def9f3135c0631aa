package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 事件步骤。Only its id is read by the app.
 */
public class IssueStep extends BaseDomain {
  private static final long serialVersionUID = 1L;
}
