/*
 * Bundles the data for handling one issue: a log entry in operation, the list of operations that
 * can be applied in canDoList, a keyId string, and the candidate target organizations grouped in
 * IssueHandleKind. It is a mutable holder with no logic, and each setter stores the reference
 * passed in.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.Organization;

import java.io.Serializable;
import java.util.List;

public class GetIssueHandleData implements Serializable {
  private IssueLogNew operation;
  private List<IssueOperate> canDoList;//受理 流转等操作的集合
  private String keyId;
  private IssueHandleKind targetOrgs;//获得所要流转到的机构

  public IssueHandleKind getTargetOrgs() {
    return targetOrgs;
  }

  public void setTargetOrgs(IssueHandleKind targetOrgs) {
    this.targetOrgs = targetOrgs;
  }

  public IssueLogNew getOperation() {
    return operation;
  }

  public void setOperation(IssueLogNew operation) {
    this.operation = operation;
  }

  public List<IssueOperate> getCanDoList() {
    return canDoList;
  }

  public void setCanDoList(List<IssueOperate> canDoList) {
    this.canDoList = canDoList;
  }

  public String getKeyId() {
    return keyId;
  }

  public void setKeyId(String keyId) {
    this.keyId = keyId;
  }

  /**
   * Declared without static, so each IssueHandleKind is tied to an enclosing GetIssueHandleData:
   * it must be created through an outer instance (outer.new IssueHandleKind()), and serializing it
   * also serializes that outer object. The four lists are independent, and any of them may be
   * null.
   */
  public class IssueHandleKind implements Serializable{
    private List<Organization> submitAdmin;
    private List<Organization> submitFun;
    private List<Organization> assignAdmin;
    private List<Organization> assignFun;

    public List<Organization> getSubmitAdmin() {
      return submitAdmin;
    }

    public void setSubmitAdmin(List<Organization> submitAdmin) {
      this.submitAdmin = submitAdmin;
    }

    public List<Organization> getSubmitFun() {
      return submitFun;
    }

    public void setSubmitFun(List<Organization> submitFun) {
      this.submitFun = submitFun;
    }

    public List<Organization> getAssignAdmin() {
      return assignAdmin;
    }

    public void setAssignAdmin(List<Organization> assignAdmin) {
      this.assignAdmin = assignAdmin;
    }

    public List<Organization> getAssignFun() {
      return assignFun;
    }

    public void setAssignFun(List<Organization> assignFun) {
      this.assignFun = assignFun;
    }
  }
}
