/*
 * Adds nothing to the shared AutoCompleteData and only gives this package its own type.
 */
package com.aldelin.sgcp.bean.issue;

/**
 * 选项（如主办单位、告知单位）：label 为显示名称，value 为提交的值。
 */
public class AutoCompleteData extends com.aldelin.sgcp.bean.AutoCompleteData {
  private static final long serialVersionUID = 1L;
}
