package com.aldelin.sgcp.bean.issue;

import java.io.Serializable;

/**
 * 事件的督办操作。The app reads none of its fields.
 */
public class IssueAction implements Serializable {
  private static final long serialVersionUID = 1L;
}
