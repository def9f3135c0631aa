/*
 * Models one node of an organisation tree: its id comes from BaseDomain, its parent is referenced
 * both by id strings and by a parentOrg object, and it carries names, codes, pinyin forms, a type
 * and level, child counts and centre coordinates. All members are plain accessors with no
 * validation, so parentId and parentOrg have to be kept consistent by hand.
 */
package com.aldelin.sgcp.bean;

public class Organization extends BaseDomain {

	private String parentFunOrgId;
	private String parentId;
	/**
	 * Type and level are PropertyDictSimple objects, so they are null until set, unlike the int
	 * counts that default to 0.
	 */
	private PropertyDictSimple orgType;
	private PropertyDictSimple orgLevel;
	private int subCount;
	private int seq;
	private int maxCode;
	private int subCountFun;
	/**
	 * Boxed Boolean with three states: true, false, or null when the value was never supplied;
	 * unboxing null throws.
	 */
	private Boolean hasJudgeAuthorize;
	private String departmentNo;
	private String orgName;
	private String contactWay;
	private String orgInternalCode;
	private String simplePinyin;
	/**
	 * Centre coordinates are ints and read 0 when unset, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int centerx;
	private int centery;
	private String fullPinyin;
	private String remark;
	private String buildingId;

	private String initial;
	/**
	 * Walking up the parent chain ends at the first null parentOrg; nothing here fills it from
	 * parentId.
	 */
	private Organization parentOrg;

	public Organization() {
		super();
	}

	/**
	 * Builds a reference holding only the id, with every other field at its default, for places
	 * where just the organisation's identity is needed.
	 */
	public Organization(String id) {
		super();
		this.id = id;
	}

	/**
	 * Overrides the BaseDomain accessor but reads the inherited id field directly.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getParentFunOrgId() {
		return parentFunOrgId;
	}

	public void setParentFunOrgId(String parentFunOrgId) {
		this.parentFunOrgId = parentFunOrgId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public PropertyDictSimple getOrgType() {
		return orgType;
	}

	public void setOrgType(PropertyDictSimple orgType) {
		this.orgType = orgType;
	}

	public PropertyDictSimple getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(PropertyDictSimple orgLevel) {
		this.orgLevel = orgLevel;
	}

	public int getSubCount() {
		return subCount;
	}

	public void setSubCount(int subCount) {
		this.subCount = subCount;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getMaxCode() {
		return maxCode;
	}

	public void setMaxCode(int maxCode) {
		this.maxCode = maxCode;
	}

	public int getSubCountFun() {
		return subCountFun;
	}

	public void setSubCountFun(int subCountFun) {
		this.subCountFun = subCountFun;
	}

	public String getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public String getOrgInternalCode() {
		return orgInternalCode;
	}

	public void setOrgInternalCode(String orgInternalCode) {
		this.orgInternalCode = orgInternalCode;
	}

	public String getSimplePinyin() {
		return simplePinyin;
	}

	public void setSimplePinyin(String simplePinyin) {
		this.simplePinyin = simplePinyin;
	}

	public String getFullPinyin() {
		return fullPinyin;
	}

	public void setFullPinyin(String fullPinyin) {
		this.fullPinyin = fullPinyin;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public int getCenterx() {
		return centerx;
	}

	public void setCenterx(int centerx) {
		this.centerx = centerx;
	}

	public int getCentery() {
		return centery;
	}

	public void setCentery(int centery) {
		this.centery = centery;
	}

	public Boolean getHasJudgeAuthorize() {
		return hasJudgeAuthorize;
	}

	public void setHasJudgeAuthorize(Boolean hasJudgeAuthorize) {
		this.hasJudgeAuthorize = hasJudgeAuthorize;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public Organization getParentOrg() {
		return parentOrg;
	}

	public void setParentOrg(Organization parentOrg) {
		this.parentOrg = parentOrg;
	}
}
