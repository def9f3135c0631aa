/*
 * Holds the fields shared by issue records: subject and serial number, status and urgency, the
 * occurring, creating, last and current organizations with their internal codes, source details,
 * occurrence data, timing fields and attachments. It is a mutable holder extending BaseDomain,
 * with no logic beyond field defaults, and subclasses such as Issue and IssueCheck add their own
 * lists on top. Several facts are stored twice in different forms, such as an Organization and its
 * internal code, and no setter keeps a pair consistent, so code that changes one must change the
 * other itself.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.PropertyDict;

import java.util.List;

/**
 * issue基类
 */
public class IssueBase extends BaseDomain {
  /**
   * Returned by the static getSerialversionuid at the end of the class.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 主题
   */

  private String subject;

  /**
   * 综治工词
   */
  private String serialNumber;

  /**
   * 关联主体数
   */
  private int relateAmount;

  /**
   * 事件状态
   */
  private int status;

  /**
   * 附件
   */

  private String[] attachFiles;

  /**
   * 附件信息
   */
  private List<AttachFile> issueAttachFiles;
  /**
   * 紧急程度
   */
  private long urgent = 0L;

  /**
   * 事件发生单位
   */
  private Organization occurOrg;
  /**
   * 事件发生单位内码  orgInternalCode
   */
  private String occurOrgInternalCode;
  /**
   * 录入单位
   */
  private Organization createOrg;
  /**
   * 录入单位内码
   */
  private String createOrgInternalCode;
  /**
   * 上一个流程流经的Org
   */
  private Organization lastOrg;
  /**
   * 上一个处理单位的内码
   */
  private String lastOrgInternalCode;
  /**
   * 上一个事件处理人
   */
  private String lastUsername;

  /**
   * 当前流程流经的org
   */
  private Organization currentOrg;

  /**
   * Kept apart from currentOrg: setting currentOrg does not update this name, so the two can
   * disagree.
   */
  private String currentOrgDisplayName;

  /**
   * 关注等级（是否挂账)
   */
  private boolean important = false;
  /**
   * 关注地区
   */
  private String importantPlace = "0";
  /**
   * 事件类型
   */
  private PropertyDict issueKind;
  /**
   * Set only through setIssueId; nothing here derives it from other fields.
   */
  private String issueId;
  /**
   * 当前事件步骤
   */
  private String issueStepId;
  /**
   * 事件来源人
   */
  private String sourcePerson;
  /**
   * 事件来源类型
   */
  private PropertyDict sourceKind;
  /**
   * 来源人电话
   */
  private String sourceMobile;
  /**
   * 事件发生日期
   */
  protected String occurDate;
  /**
   * 预计涉及人数
   */
  private int relatePeopleCount = 0;

  /**
   * 事件发生地
   */
  private String occurLocation;
  /**
   * 事件人
   */
  private String mainCharacters;
  /**
   * 事件描述
   */
  private String issueContent;

  /**
   * 备注
   */
  private String remark;

  /**
   * 超时 时，分，标识  时间类型 0 无限制 1 范围
   */
  private int displayStyle;

  /**
   * Both are strings, not numbers, so they can hold any text; nothing here parses them or checks
   * them against displayStyle.
   */
  private String minute;
  private String hours;

  /**
   * 状态
   */
  private Long supervisionState;

  /**
   * 是否紧急事件
   */
  private boolean isEmergency = false;
  /**
   * 是否历史问题
   */
  private boolean historic = false;

  /**
   * 问题分类产出供前台展示
   */
  private List<IssueTypeBase> issueTypes;

  /**
   * Not computed from occurDate, hours or minute here; it holds whatever string was last set.
   */
  private String endDate;//结束时间，前台展示用

  /**
   * 当前事件关联步骤
   */
  private IssueStep currentStep;

  /**
   * Returns the boxed Long, which is null until set; assigning the result to a long unboxes it and
   * throws NullPointerException when it is null.
   */
  public java.lang.Long getSupervisionState() {
    return supervisionState;
  }

  public void setSupervisionState(java.lang.Long supervisionState) {
    this.supervisionState = supervisionState;
  }

  public String getIssueStepId() {
    return issueStepId;
  }

  public void setIssueStepId(String issueStepId) {
    this.issueStepId = issueStepId;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public Organization getOccurOrg() {
    return occurOrg;
  }

  public void setOccurOrg(Organization occurOrg) {
    this.occurOrg = occurOrg;
  }

  public String getOccurOrgInternalCode() {
    return occurOrgInternalCode;
  }

  public void setOccurOrgInternalCode(String occurOrgInternalCode) {
    this.occurOrgInternalCode = occurOrgInternalCode;
  }

  public Organization getCreateOrg() {
    return createOrg;
  }

  public void setCreateOrg(Organization createOrg) {
    this.createOrg = createOrg;
  }

  public String getCreateOrgInternalCode() {
    return createOrgInternalCode;
  }

  public void setCreateOrgInternalCode(String createOrgInternalCode) {
    this.createOrgInternalCode = createOrgInternalCode;
  }

  public Organization getLastOrg() {
    return lastOrg;
  }

  public void setLastOrg(Organization lastOrg) {
    this.lastOrg = lastOrg;
  }

  public String getLastOrgInternalCode() {
    return lastOrgInternalCode;
  }

  public void setLastOrgInternalCode(String lastOrgInternalCode) {
    this.lastOrgInternalCode = lastOrgInternalCode;
  }

  public String getLastUsername() {
    return lastUsername;
  }

  public void setLastUsername(String lastUsername) {
    this.lastUsername = lastUsername;
  }

  public Organization getCurrentOrg() {
    return currentOrg;
  }

  public void setCurrentOrg(Organization currentOrg) {
    this.currentOrg = currentOrg;
  }

  public String getCurrentOrgDisplayName() {
    return currentOrgDisplayName;
  }

  public void setCurrentOrgDisplayName(String currentOrgDisplayName) {
    this.currentOrgDisplayName = currentOrgDisplayName;
  }

  public PropertyDict getIssueKind() {
    return issueKind;
  }

  public void setIssueKind(PropertyDict issueKind) {
    this.issueKind = issueKind;
  }

  public boolean isImportant() {
    return important;
  }

  public void setImportant(boolean important) {
    this.important = important;
  }

  public String getSourcePerson() {
    return sourcePerson;
  }

  public void setSourcePerson(String sourcePerson) {
    this.sourcePerson = sourcePerson;
  }

  public PropertyDict getSourceKind() {
    return sourceKind;
  }

  public void setSourceKind(PropertyDict sourceKind) {
    this.sourceKind = sourceKind;
  }

  public String getSourceMobile() {
    return sourceMobile;
  }

  public void setSourceMobile(String sourceMobile) {
    this.sourceMobile = sourceMobile;
  }

  /**
   * occurDate is protected, so subclasses may change it directly without going through
   * setOccurDate.
   */
  public String getOccurDate() {
    return occurDate;
  }

  public void setOccurDate(String occurDate) {
    this.occurDate = occurDate;
  }

  public int getRelatePeopleCount() {
    return relatePeopleCount;
  }

  public void setRelatePeopleCount(int relatePeopleCount) {
    this.relatePeopleCount = relatePeopleCount;
  }

  public int getRelateAmount() {
    return relateAmount;
  }

  public void setRelateAmount(int relateAmount) {
    this.relateAmount = relateAmount;
  }

  public String getOccurLocation() {
    return occurLocation;
  }

  public void setOccurLocation(String occurLocation) {
    this.occurLocation = occurLocation;
  }

  public String getMainCharacters() {
    return mainCharacters;
  }

  public void setMainCharacters(String mainCharacters) {
    this.mainCharacters = mainCharacters;
  }

  public String getIssueContent() {
    return issueContent;
  }

  public void setIssueContent(String issueContent) {
    this.issueContent = issueContent;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public int getDisplayStyle() {
    return displayStyle;
  }

  public void setDisplayStyle(int displayStyle) {
    this.displayStyle = displayStyle;
  }

  /**
   * A plain int, so 0 is both the default and a value a caller may set on purpose.
   */
  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public long getUrgent() {
    return urgent;
  }

  public void setUrgent(long urgent) {
    this.urgent = urgent;
  }

  public List<IssueTypeBase> getIssueTypes() {
    return issueTypes;
  }

  public void setIssueTypes(List<IssueTypeBase> issueTypes) {
    this.issueTypes = issueTypes;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  /**
   * The getter and setter use the name emergency while the field is isEmergency; the value is
   * false until set.
   */
  public boolean isEmergency() {
    return isEmergency;
  }

  public void setEmergency(boolean emergency) {
    isEmergency = emergency;
  }

  public boolean isHistoric() {
    return historic;
  }

  public void setHistoric(boolean historic) {
    this.historic = historic;
  }

  /**
   * The attachFiles field is reached only through these URL-named accessors, so the bean property
   * is attachFileURLs; the array returned is the stored one, not a copy, and a caller's changes to
   * it change this object.
   */
  public String[] getAttachFileURLs() {
    return attachFiles;
  }

  public void setAttachFileURLs(String[] attachFiles) {
    this.attachFiles = attachFiles;
  }

  public IssueStep getCurrentStep() {
    return currentStep;
  }

  public void setCurrentStep(IssueStep currentStep) {
    this.currentStep = currentStep;
  }

  /**
   * Stored independently of the attachFiles array; nothing keeps the two in step, so they may
   * differ.
   */
  public List<AttachFile> getIssueAttachFiles() {
    return issueAttachFiles;
  }

  public void setIssueAttachFiles(List<AttachFile> issueAttachFiles) {
    this.issueAttachFiles = issueAttachFiles;
  }

  public String getHours() {
    return hours;
  }

  public void setHours(String hours) {
    this.hours = hours;
  }

  public String getMinute() {
    return minute;
  }

  public void setMinute(String minute) {
    this.minute = minute;
  }

  /**
   * Starts as the string "0" rather than null, so a null check never reports this field as unset.
   */
  public String getImportantPlace() {
    return importantPlace;
  }

  public void setImportantPlace(String importantPlace) {
    this.importantPlace = importantPlace;
  }

  public String getIssueId() {
    return issueId;
  }

  public void setIssueId(String issueId) {
    this.issueId = issueId;
  }

  /**
   * Exposes the private serialVersionUID; being static, the version called depends on the class
   * named at the call site, not on the runtime object.
   */
  public static long getSerialversionuid() {
    return serialVersionUID;
  }
}
