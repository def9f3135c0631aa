package com.aldelin.sgcp.bean.issue;

import java.io.Serializable;

/**
 * 选项（如主办单位、告知单位）：label 为显示名称，value 为提交的值。
 */
public class AutoCompleteData implements Serializable {
  private static final long serialVersionUID = 1L;

  private String label;
  private String value;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
