/*
 * Adds no fields to BaseDomain; IssueType extends it.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 事件类型基类。
 */
public class IssueTypeBase extends BaseDomain {
  private static final long serialVersionUID = 1L;
}
