/*
 * Holds the detail of one attention line as 29 independent String properties, each with a plain
 * getter and setter and no logic in between. The fields cover creation data, the line's name and
 * type, a hidden-danger grade, the owning organization, and the names, phones and addresses of two
 * units and their persons in charge. Nothing is validated or derived: a caller fills fields one by
 * one and reads them back unchanged, and any field never set reads null. Because the class is
 * Serializable, its field names and types make up its serialized form, so renaming a field changes
 * that form.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one gives an instance with every field
 * null, which a caller then fills through the setters.
 */
public class RoadLineDetailBean implements Serializable {

	/**
	 * Kept as text; the class neither parses nor formats it, so the date layout is whatever the
	 * caller supplies.
	 */
	private String attentionLine_createDate;         //创建时间
	private String attentionLine_createUser;         //创建用户
	/**
	 * A String rather than a boolean: any text is stored as given, so every reader must agree on
	 * which values mean yes.
	 */
	private String attentionLine_isEmphasis;         //是否重点线路
	private String attentionLine_name;               //线路名称
	private String attentionLine_subUnitName;        //下级单位
	/**
	 * Phone numbers are Strings, so leading zeros, spaces or dashes are kept exactly as entered;
	 * no format is checked.
	 */
	private String attentionLine_subUnitMobile;      //下级单手机
	private String attentionLine_subUnitContact;     //下级单固定电话
	/**
	 * The grade's id, display name and code sit in three separate fields, and setting one never
	 * updates the others, so a caller that changes the grade must set all three to keep them
	 * matching.
	 */
	private String attentionLine_policeHiddenDangerGrade_id;   //警情隐患等级id
	private String attentionLine_policeHiddenDangerGrade_displayName;   //警情隐患等级
	private String attentionLine_policeHiddenDangerGrade_internalId;    //警情隐患等级code
	private String attentionLine_orgCode;            //机构编码
	/**
	 * orgId and organization_id on the next line are two distinct fields with no link between
	 * them; each setter writes only its own field, so one can be null while the other holds a
	 * value.
	 */
	private String attentionLine_orgId;              //机构id
	private String attentionLine_organization_id;    //机构id
	private String attentionLine_organization_orgName;  //机构名称
	/**
	 * Same split as the organization ids: lineType_id and lineTypeId are separate fields, and the
	 * display name two lines down is not looked up from either of them.
	 */
	private String attentionLine_lineType_id;           //线路类型id
	private String attentionLine_lineTypeId;            //线路类型
	private String attentionLine_lineType_displayName;  //线路类型名称
	/**
	 * Free text with no length limit or check in this class.
	 */
	private String attentionLine_policeHiddenDanger;    //报警隐患内容
	private String attentionLine_subUnitChargePerson;   //下级单位负责人
	private String attentionLine_subUnitChargePersonMobile;    //下级单位负责人联系方式
	private String attentionLine_subUnitChargePersonContact;   //下级单位负责人固定电话
	private String attentionLine_subUnitAddress;        //下级单位地址
	/**
	 * The duty-unit group from here on is separate from the sub-unit group above; nothing copies
	 * values between the two groups.
	 */
	private String attentionLine_ruleUnitName;          //值班单位
	private String attentionLine_branchPerson;          //值班负责人
	private String attentionLine_ruleUnitMobile;        //值班单位手机
	private String attentionLine_ruleUnitContact;       //值班单位固定电话
	private String attentionLine_branchPersonMobile;    //值班负责人手机
	private String attentionLine_branchPersonContact;   //值班负责人固定电话
	private String attentionLine_ruleUnitAddress;       //值班单位地址

	/**
	 * Each getter returns its field directly and each setter assigns it with no check, so null is
	 * accepted and handed back as is.
	 */
	public String getAttentionLine_createDate() {
		return attentionLine_createDate;
	}

	public void setAttentionLine_createDate(String attentionLine_createDate) {
		this.attentionLine_createDate = attentionLine_createDate;
	}

	public String getAttentionLine_createUser() {
		return attentionLine_createUser;
	}

	public void setAttentionLine_createUser(String attentionLine_createUser) {
		this.attentionLine_createUser = attentionLine_createUser;
	}

	public String getAttentionLine_isEmphasis() {
		return attentionLine_isEmphasis;
	}

	public void setAttentionLine_isEmphasis(String attentionLine_isEmphasis) {
		this.attentionLine_isEmphasis = attentionLine_isEmphasis;
	}

	public String getAttentionLine_name() {
		return attentionLine_name;
	}

	public void setAttentionLine_name(String attentionLine_name) {
		this.attentionLine_name = attentionLine_name;
	}

	public String getAttentionLine_subUnitName() {
		return attentionLine_subUnitName;
	}

	public void setAttentionLine_subUnitName(String attentionLine_subUnitName) {
		this.attentionLine_subUnitName = attentionLine_subUnitName;
	}

	public String getAttentionLine_subUnitMobile() {
		return attentionLine_subUnitMobile;
	}

	public void setAttentionLine_subUnitMobile(String attentionLine_subUnitMobile) {
		this.attentionLine_subUnitMobile = attentionLine_subUnitMobile;
	}

	public String getAttentionLine_subUnitContact() {
		return attentionLine_subUnitContact;
	}

	public void setAttentionLine_subUnitContact(String attentionLine_subUnitContact) {
		this.attentionLine_subUnitContact = attentionLine_subUnitContact;
	}

	public String getAttentionLine_policeHiddenDangerGrade_id() {
		return attentionLine_policeHiddenDangerGrade_id;
	}

	public void setAttentionLine_policeHiddenDangerGrade_id(String attentionLine_policeHiddenDangerGrade_id) {
		this.attentionLine_policeHiddenDangerGrade_id = attentionLine_policeHiddenDangerGrade_id;
	}

	public String getAttentionLine_policeHiddenDangerGrade_displayName() {
		return attentionLine_policeHiddenDangerGrade_displayName;
	}

	public void setAttentionLine_policeHiddenDangerGrade_displayName(
			String attentionLine_policeHiddenDangerGrade_displayName) {
		this.attentionLine_policeHiddenDangerGrade_displayName = attentionLine_policeHiddenDangerGrade_displayName;
	}

	public String getAttentionLine_policeHiddenDangerGrade_internalId() {
		return attentionLine_policeHiddenDangerGrade_internalId;
	}

	public void setAttentionLine_policeHiddenDangerGrade_internalId(
			String attentionLine_policeHiddenDangerGrade_internalId) {
		this.attentionLine_policeHiddenDangerGrade_internalId = attentionLine_policeHiddenDangerGrade_internalId;
	}

	public String getAttentionLine_orgCode() {
		return attentionLine_orgCode;
	}

	public void setAttentionLine_orgCode(String attentionLine_orgCode) {
		this.attentionLine_orgCode = attentionLine_orgCode;
	}

	public String getAttentionLine_orgId() {
		return attentionLine_orgId;
	}

	public void setAttentionLine_orgId(String attentionLine_orgId) {
		this.attentionLine_orgId = attentionLine_orgId;
	}

	/**
	 * Returns only organization_id; it never falls back to orgId when this one is null.
	 */
	public String getAttentionLine_organization_id() {
		return attentionLine_organization_id;
	}

	public void setAttentionLine_organization_id(String attentionLine_organization_id) {
		this.attentionLine_organization_id = attentionLine_organization_id;
	}

	public String getAttentionLine_organization_orgName() {
		return attentionLine_organization_orgName;
	}

	public void setAttentionLine_organization_orgName(String attentionLine_organization_orgName) {
		this.attentionLine_organization_orgName = attentionLine_organization_orgName;
	}

	public String getAttentionLine_lineType_id() {
		return attentionLine_lineType_id;
	}

	public void setAttentionLine_lineType_id(String attentionLine_lineType_id) {
		this.attentionLine_lineType_id = attentionLine_lineType_id;
	}

	/**
	 * Reads lineTypeId, not lineType_id, so these two getters can return different values on the
	 * same instance.
	 */
	public String getAttentionLine_lineTypeId() {
		return attentionLine_lineTypeId;
	}

	public void setAttentionLine_lineTypeId(String attentionLine_lineTypeId) {
		this.attentionLine_lineTypeId = attentionLine_lineTypeId;
	}

	public String getAttentionLine_lineType_displayName() {
		return attentionLine_lineType_displayName;
	}

	public void setAttentionLine_lineType_displayName(String attentionLine_lineType_displayName) {
		this.attentionLine_lineType_displayName = attentionLine_lineType_displayName;
	}

	public String getAttentionLine_policeHiddenDanger() {
		return attentionLine_policeHiddenDanger;
	}

	public void setAttentionLine_policeHiddenDanger(String attentionLine_policeHiddenDanger) {
		this.attentionLine_policeHiddenDanger = attentionLine_policeHiddenDanger;
	}

	public String getAttentionLine_subUnitChargePerson() {
		return attentionLine_subUnitChargePerson;
	}

	public void setAttentionLine_subUnitChargePerson(String attentionLine_subUnitChargePerson) {
		this.attentionLine_subUnitChargePerson = attentionLine_subUnitChargePerson;
	}

	public String getAttentionLine_subUnitChargePersonMobile() {
		return attentionLine_subUnitChargePersonMobile;
	}

	public void setAttentionLine_subUnitChargePersonMobile(
			String attentionLine_subUnitChargePersonMobile) {
		this.attentionLine_subUnitChargePersonMobile = attentionLine_subUnitChargePersonMobile;
	}

	public String getAttentionLine_subUnitChargePersonContact() {
		return attentionLine_subUnitChargePersonContact;
	}

	public void setAttentionLine_subUnitChargePersonContact(
			String attentionLine_subUnitChargePersonContact) {
		this.attentionLine_subUnitChargePersonContact = attentionLine_subUnitChargePersonContact;
	}

	public String getAttentionLine_subUnitAddress() {
		return attentionLine_subUnitAddress;
	}

	public void setAttentionLine_subUnitAddress(String attentionLine_subUnitAddress) {
		this.attentionLine_subUnitAddress = attentionLine_subUnitAddress;
	}

	public String getAttentionLine_ruleUnitName() {
		return attentionLine_ruleUnitName;
	}

	public void setAttentionLine_ruleUnitName(String attentionLine_ruleUnitName) {
		this.attentionLine_ruleUnitName = attentionLine_ruleUnitName;
	}

	public String getAttentionLine_branchPerson() {
		return attentionLine_branchPerson;
	}

	public void setAttentionLine_branchPerson(String attentionLine_branchPerson) {
		this.attentionLine_branchPerson = attentionLine_branchPerson;
	}

	public String getAttentionLine_ruleUnitMobile() {
		return attentionLine_ruleUnitMobile;
	}

	public void setAttentionLine_ruleUnitMobile(String attentionLine_ruleUnitMobile) {
		this.attentionLine_ruleUnitMobile = attentionLine_ruleUnitMobile;
	}

	public String getAttentionLine_ruleUnitContact() {
		return attentionLine_ruleUnitContact;
	}

	public void setAttentionLine_ruleUnitContact(String attentionLine_ruleUnitContact) {
		this.attentionLine_ruleUnitContact = attentionLine_ruleUnitContact;
	}

	public String getAttentionLine_branchPersonMobile() {
		return attentionLine_branchPersonMobile;
	}

	public void setAttentionLine_branchPersonMobile(String attentionLine_branchPersonMobile) {
		this.attentionLine_branchPersonMobile = attentionLine_branchPersonMobile;
	}

	public String getAttentionLine_branchPersonContact() {
		return attentionLine_branchPersonContact;
	}

	public void setAttentionLine_branchPersonContact(String attentionLine_branchPersonContact) {
		this.attentionLine_branchPersonContact = attentionLine_branchPersonContact;
	}

	/**
	 * A new field needs its own hand-written getter and setter in the same underscore spelling,
	 * since JavaBeans-style tools derive property names such as attentionLine_ruleUnitAddress from
	 * the accessor names.
	 */
	public String getAttentionLine_ruleUnitAddress() {
		return attentionLine_ruleUnitAddress;
	}

	public void setAttentionLine_ruleUnitAddress(String attentionLine_ruleUnitAddress) {
		this.attentionLine_ruleUnitAddress = attentionLine_ruleUnitAddress;
	}
}
