/*
 * Extends IssueBase with what a request to act on an issue carries: the request method and action
 * strings, a keyId, a numeric dealCode, the issue's logs, an IssueNew, the main parties and a map
 * of log attachment files. It is a mutable holder, and each setter stores the reference it is
 * given.
 */
package com.aldelin.sgcp.bean.issue;

import java.util.List;
import java.util.Map;

public class IssueCheck extends IssueBase {

  private String method;//get  / post
  private String action;//使用哪个接口
  private String keyId;
  /**
   * Primitive long, so it reads 0 until set.
   */
  private long dealCode;

  private List<IssueLogNew> issueLogs;
  private IssueNew issueNew;

  public List<MainParties> getMainPartieList() {
    return mainPartieList;
  }

  public void setMainPartieList(List<MainParties> mainPartieList) {
    this.mainPartieList = mainPartieList;
  }

  public Map<String, List<IssueAttachFile>> getIssueLogAttachFiles() {
    return issueLogAttachFiles;
  }

  public void setIssueLogAttachFiles(
      Map<String, List<IssueAttachFile>> issueLogAttachFiles) {
    this.issueLogAttachFiles = issueLogAttachFiles;
  }

  /**
   * 主体list
   */
  private List<MainParties> mainPartieList;
  /**
   * Keyed by string; the map is stored as given, so the caller shares it and can still change it.
   */
  private Map<String, List<IssueAttachFile>> issueLogAttachFiles;

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getKeyId() {
    return keyId;
  }

  public void setKeyId(String keyId) {
    this.keyId = keyId;
  }

  public long getDealCode() {
    return dealCode;
  }

  public void setDealCode(long dealCode) {
    this.dealCode = dealCode;
  }

  public List<IssueLogNew> getIssueLogs() {
    return issueLogs;
  }

  public void setIssueLogs(List<IssueLogNew> issueLogs) {
    this.issueLogs = issueLogs;
  }

  public IssueNew getIssueNew() {
    return issueNew;
  }

  public void setIssueNew(IssueNew issueNew) {
    this.issueNew = issueNew;
  }

  /**
   * Lists only the fields declared in this class, none from IssueBase, so subject, status and the
   * rest never appear. String fields are wrapped in single quotes even when null, and the lists
   * and map print through their own toString. For example, method "post", keyId null and dealCode
   * 3 give IssueCheck{method='post', action=..., keyId='null', dealCode=3, ...}.
   */
  @Override public String toString() {
    return "IssueCheck{"
        + "method='"
        + method
        + '\''
        + ", action='"
        + action
        + '\''
        + ", keyId='"
        + keyId
        + '\''
        + ", dealCode="
        + dealCode
        + ", issueLogs="
        + issueLogs
        + ", issueNew="
        + issueNew
        + ", mainPartieList="
        + mainPartieList
        + ", issueLogAttachFiles="
        + issueLogAttachFiles
        + '}';
  }
}
