/*
 * Holds one party to an issue as plain fields with accessors; nothing here validates any of them.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.PropertyDictSimple;

/**
 * 事件当事人：姓名、证件类型、证件号码、联系方式和居住详址。
 */
public class MainParties extends BaseDomain {
  private static final long serialVersionUID = 1L;

  private String partyName;// 姓名
  /**
   * A dictionary entry rather than free text, so the certificate type comes from the
   * PropertyDictSimple options.
   */
  private PropertyDictSimple certifivateType;// 证件类型
  /**
   * Stored unchecked. Utils.iDCardValidate can check a resident ID number, and Utils.isSex reads
   * the sex digit from it.
   */
  private String certifivateNumber;// 证件号码
  /**
   * Free text; Utils.validateMobile accepts only 11 digits that start with 1.
   */
  private String partyLinkPattern;// 联系方式
  private String partyAddress;// 居住详址

  public String getPartyName() {
    return partyName;
  }

  public void setPartyName(String partyName) {
    this.partyName = partyName;
  }

  public PropertyDictSimple getCertifivateType() {
    return certifivateType;
  }

  public void setCertifivateType(PropertyDictSimple certifivateType) {
    this.certifivateType = certifivateType;
  }

  public String getCertifivateNumber() {
    return certifivateNumber;
  }

  public void setCertifivateNumber(String certifivateNumber) {
    this.certifivateNumber = certifivateNumber;
  }

  public String getPartyLinkPattern() {
    return partyLinkPattern;
  }

  public void setPartyLinkPattern(String partyLinkPattern) {
    this.partyLinkPattern = partyLinkPattern;
  }

  public String getPartyAddress() {
    return partyAddress;
  }

  public void setPartyAddress(String partyAddress) {
    this.partyAddress = partyAddress;
  }
}
