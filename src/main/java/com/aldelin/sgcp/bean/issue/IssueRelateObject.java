package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 事件关联的人员或场所。The app reads no field of it beyond the id.
 */
public class IssueRelateObject extends BaseDomain {
  private static final long serialVersionUID = 1L;
}
