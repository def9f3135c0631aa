/*
 * Groups the Android widgets of one grading row (a root View, a Button and two EditText fields)
 * with the two id strings the row belongs to, so code can read the entered values and the ids
 * together. It holds only references, and keeping an instance after its views are gone keeps those
 * views reachable in memory.
 */
package com.aldelin.sgcp.bean.issue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class GradeItemVO {
  private View contentView;
  private Button mGradeType;
  private EditText mGradeValue;
  private EditText mGradeReason;
  private String orgId;
  private String logId;

  public View getContentView() {
    return contentView;
  }

  public void setContentView(View contentView) {
    this.contentView = contentView;
  }

  /**
   * The accessor names keep the m prefix of the fields (getmGradeType and the like), so callers
   * must use these exact names.
   */
  public Button getmGradeType() {
    return mGradeType;
  }

  public void setmGradeType(Button mGradeType) {
    this.mGradeType = mGradeType;
  }

  public EditText getmGradeValue() {
    return mGradeValue;
  }

  public void setmGradeValue(EditText mGradeValue) {
    this.mGradeValue = mGradeValue;
  }

  public EditText getmGradeReason() {
    return mGradeReason;
  }

  public void setmGradeReason(EditText mGradeReason) {
    this.mGradeReason = mGradeReason;
  }

  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public String getLogId() {
    return logId;
  }

  public void setLogId(String logId) {
    this.logId = logId;
  }
}
