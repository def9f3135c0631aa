package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 事件的加减分记录。The app reads no field of it beyond the id.
 */
public class RegradedPoints extends BaseDomain {
  private static final long serialVersionUID = 1L;
}
