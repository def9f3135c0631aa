/*
 * Extends IssueBase with the people and places involved in an issue, its list of deal logs, a
 * free-text personnel string and an optional evaluation. It adds no behaviour: each setter stores
 * the reference passed in and each getter returns it.
 */
package com.aldelin.sgcp.bean.issue;

import java.util.List;

public class Issue extends IssueBase {

  /**
   * Static, so it hides rather than overrides IssueBase.getSerialversionuid; which constant is
   * returned depends on the class named in the call, and both equal 1L.
   */
  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  private static final long serialVersionUID = 1L;

  private List<IssueRelateObject> involvedPersons;
  private List<IssueRelateObject> involvedPlaces;
  private List<IssueLogNew> issueDealLogs;

  private String involvedPersonnel;

  public List<IssueLogNew> getIssueDealLogs() {
    return issueDealLogs;
  }

  public void setIssueDealLogs(List<IssueLogNew> issueDealLogs) {
    this.issueDealLogs = issueDealLogs;
  }

  /**
   * Package-private, so classes in this package can read and write it directly as well as through
   * the accessors.
   */
  IssueEvaluate issueEvaluate;

  public IssueEvaluate getIssueEvaluate() {
    return issueEvaluate;
  }

  public void setIssueEvaluate(IssueEvaluate issueEvaluate) {
    this.issueEvaluate = issueEvaluate;
  }

  public List<IssueRelateObject> getInvolvedPersons() {
    return involvedPersons;
  }

  public void setInvolvedPersons(List<IssueRelateObject> involvedPersons) {
    this.involvedPersons = involvedPersons;
  }

  public List<IssueRelateObject> getInvolvedPlaces() {
    return involvedPlaces;
  }

  public void setInvolvedPlaces(List<IssueRelateObject> involvedPlaces) {
    this.involvedPlaces = involvedPlaces;
  }

  public String getInvolvedPersonnel() {
    return involvedPersonnel;
  }

  public void setInvolvedPersonnel(String involvedPersonnel) {
    this.involvedPersonnel = involvedPersonnel;
  }

  /**
   * Exposes public fields without accessors; being static, it can be created without an Issue.
   */
  public static class IssueEvaluate {
    public String evaluateContent;
    public long evaluateType;
    public String evaluateTime;
  }
}
