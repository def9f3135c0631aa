/*
 * Carries one school's record for the campus surroundings view as a plain JavaBean. It is a flat
 * set of school_-prefixed fields, each with a getter that returns the field and a setter that
 * stores its argument unchanged. No method checks, converts or links values, so setting one field
 * never changes another. Most fields are Strings, even counts, phone numbers, dates and yes/no
 * flags, so readers must parse them; only the manager count is an int. Instances can be serialized
 * through the Serializable interface.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/***
 * 校园社会治安周边环境 CampusAroundDetail 学校bean
 */
public class CampusAroundDetailBean implements Serializable {
	/**
	 * Every field starts out null until its setter is called, except the int manager count, which
	 * starts at 0.
	 */
	private String school_address;/* 学校详细地址 */
	/**
	 * The headcount is kept as text, so nothing checks that it is a number; a caller that sums
	 * headcounts has to parse it and handle null or non-numeric values.
	 */
	private String school_atSchoolHeadcount;/* 在校人数 */
	private String school_chineseName;/* 学校的中文名 */
	private String school_eduAdminDepartmentCity;/* 教育行政部门所在地市 */
	private String school_eduAdminDepartmentDistrict;/* 教育行政部门所在地县区 */
	private String school_eduAdminDepartmentProvince;/* 教育行政部门所在地省 */
	private String school_fullPinyin;/* 全拼 */
	/**
	 * These five has-flags are Strings rather than booleans, so they hold whatever the data source
	 * supplied; nothing here maps them to true or false, and null means the flag was never set.
	 */
	private String school_hasDangerPeople;/* 周围有重点危险人员 */
	private String school_hasDangerPlace;/* 周围有易燃易爆场所 */
	private String school_hasRentalHouse;/* 周围有城中村 */
	private String school_hasServiceTeamGuarder;/* 有志愿者 */
	private String school_hasServiceTeamMember;/* 有志愿者队伍 */
	/**
	 * Key of the record; the class defines no equals or hashCode, so two beans with the same ID
	 * are still different entries in a set or map.
	 */
	private String school_id;/* 主键ID */
	private String school_importantLocationType;/* 重点部位类型 */
	private String school_imgUrl;/* 学校图片路径 */
	private String school_isEmphasis;/* 是否重点部位 */
	/**
	 * The leader fields and the president field below are separate, with separate setters; setting
	 * one leaves the other as it was.
	 */
	private String school_leader;/* 校长 */
	private String school_leaderMobile;/* 校长手机 */
	private String school_leaderPhone;/* 校长电话 */
	/**
	 * Being a primitive int, the manager count cannot hold null, so an unset count reads as 0, the
	 * same as a school with no managers.
	 */
	private int school_managerNum;/* 管理人员数量 */
	private String school_mobileNumber;/* 手机号码 */
	/**
	 * The internal code here and the organization id, max code and name below are four independent
	 * Strings; nothing keeps them consistent with each other.
	 */
	private String school_orgInternalCode;/* 组织机构内部编码 */
	private String school_organization_id;/* 组织机构ID */
	private String school_organization_maxCode;/* 组织机构最大编码 */
	private String school_organization_orgName;/* 组织机构名称 */
	/**
	 * The person liable and the security charger each have their own mobile and fixed-line fields,
	 * and each one is set separately.
	 */
	private String school_personLiable;/* 负责人 */
	private String school_personLiableMobileNumber;/* 负责人手机号码 */
	private String school_personLiableTelephone;/* 负责人固定电话 */
	private String school_president;/* 校长姓名 */
	private String school_securityCharger;/* 保安负责人 */
	private String school_securityChargerMobileNumber;/* 保安负责人手机 */
	private String school_securityChargerTelephone;/* 保安负责人电话 */
	private String school_simplePinyin;/* 简拼 */
	private String school_telephone;/* 电话 */
	/**
	 * Type id and type display name are set separately, so the display name is not looked up from
	 * the id; a caller that changes one must also change the other.
	 */
	private String school_type_id;/* 学校类型 */
	private String school_type_displayName;/* 学校类型 */
	/**
	 * Creation date is text with no parsing or format check; ordering beans by it compares strings
	 * character by character, which matches date order only if every value uses the same
	 * fixed-width format.
	 */
	private String school_createDate;// 创建时间

	private String school_createUser;// 创建人
	
	/**
	 * Getter and setter names keep the underscore, so JavaBeans introspection exposes this as the
	 * property school_id; every other accessor pair below follows the same pattern.
	 */
	public String getSchool_id() {
		return school_id;
	}

	/**
	 * Stores the argument as given, null included; every setter in this class does the same.
	 */
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_address() {
		return school_address;
	}

	public void setSchool_address(String school_address) {
		this.school_address = school_address;
	}

	public String getSchool_atSchoolHeadcount() {
		return school_atSchoolHeadcount;
	}

	public void setSchool_atSchoolHeadcount(String school_atSchoolHeadcount) {
		this.school_atSchoolHeadcount = school_atSchoolHeadcount;
	}

	public String getSchool_chineseName() {
		return school_chineseName;
	}

	public void setSchool_chineseName(String school_chineseName) {
		this.school_chineseName = school_chineseName;
	}

	public String getSchool_eduAdminDepartmentCity() {
		return school_eduAdminDepartmentCity;
	}

	public void setSchool_eduAdminDepartmentCity(
			String school_eduAdminDepartmentCity) {
		this.school_eduAdminDepartmentCity = school_eduAdminDepartmentCity;
	}

	public String getSchool_eduAdminDepartmentDistrict() {
		return school_eduAdminDepartmentDistrict;
	}

	public void setSchool_eduAdminDepartmentDistrict(
			String school_eduAdminDepartmentDistrict) {
		this.school_eduAdminDepartmentDistrict = school_eduAdminDepartmentDistrict;
	}

	public String getSchool_eduAdminDepartmentProvince() {
		return school_eduAdminDepartmentProvince;
	}

	public void setSchool_eduAdminDepartmentProvince(
			String school_eduAdminDepartmentProvince) {
		this.school_eduAdminDepartmentProvince = school_eduAdminDepartmentProvince;
	}

	public String getSchool_fullPinyin() {
		return school_fullPinyin;
	}

	/**
	 * Full pinyin is stored as passed; setting the Chinese name does not fill it in, and it does
	 * not fill in the simple pinyin either.
	 */
	public void setSchool_fullPinyin(String school_fullPinyin) {
		this.school_fullPinyin = school_fullPinyin;
	}

	public String getSchool_hasDangerPeople() {
		return school_hasDangerPeople;
	}

	public void setSchool_hasDangerPeople(String school_hasDangerPeople) {
		this.school_hasDangerPeople = school_hasDangerPeople;
	}

	public String getSchool_hasDangerPlace() {
		return school_hasDangerPlace;
	}

	public void setSchool_hasDangerPlace(String school_hasDangerPlace) {
		this.school_hasDangerPlace = school_hasDangerPlace;
	}

	public String getSchool_hasRentalHouse() {
		return school_hasRentalHouse;
	}

	public void setSchool_hasRentalHouse(String school_hasRentalHouse) {
		this.school_hasRentalHouse = school_hasRentalHouse;
	}

	public String getSchool_hasServiceTeamGuarder() {
		return school_hasServiceTeamGuarder;
	}

	public void setSchool_hasServiceTeamGuarder(String school_hasServiceTeamGuarder) {
		this.school_hasServiceTeamGuarder = school_hasServiceTeamGuarder;
	}

	public String getSchool_hasServiceTeamMember() {
		return school_hasServiceTeamMember;
	}

	public void setSchool_hasServiceTeamMember(String school_hasServiceTeamMember) {
		this.school_hasServiceTeamMember = school_hasServiceTeamMember;
	}

	public String getSchool_imgUrl() {
		return school_imgUrl;
	}

	/**
	 * The image path is kept as plain text; nothing checks that it is a well-formed URL or that
	 * the image exists.
	 */
	public void setSchool_imgUrl(String school_imgUrl) {
		this.school_imgUrl = school_imgUrl;
	}

	public String getSchool_importantLocationType() {
		return school_importantLocationType;
	}

	public void setSchool_importantLocationType(String school_importantLocationType) {
		this.school_importantLocationType = school_importantLocationType;
	}

	public String getSchool_isEmphasis() {
		return school_isEmphasis;
	}

	public void setSchool_isEmphasis(String school_isEmphasis) {
		this.school_isEmphasis = school_isEmphasis;
	}

	public String getSchool_leader() {
		return school_leader;
	}

	public void setSchool_leader(String school_leader) {
		this.school_leader = school_leader;
	}

	public String getSchool_leaderMobile() {
		return school_leaderMobile;
	}

	public void setSchool_leaderMobile(String school_leaderMobile) {
		this.school_leaderMobile = school_leaderMobile;
	}

	public String getSchool_leaderPhone() {
		return school_leaderPhone;
	}

	public void setSchool_leaderPhone(String school_leaderPhone) {
		this.school_leaderPhone = school_leaderPhone;
	}

	/**
	 * Returns 0 when setSchool_managerNum was never called.
	 */
	public int getSchool_managerNum() {
		return school_managerNum;
	}

	/**
	 * Accepts any int, negatives included, because no range is enforced.
	 */
	public void setSchool_managerNum(int school_managerNum) {
		this.school_managerNum = school_managerNum;
	}

	public String getSchool_mobileNumber() {
		return school_mobileNumber;
	}

	public void setSchool_mobileNumber(String school_mobileNumber) {
		this.school_mobileNumber = school_mobileNumber;
	}

	public String getSchool_orgInternalCode() {
		return school_orgInternalCode;
	}

	public void setSchool_orgInternalCode(String school_orgInternalCode) {
		this.school_orgInternalCode = school_orgInternalCode;
	}

	public String getSchool_organization_id() {
		return school_organization_id;
	}

	public void setSchool_organization_id(String school_organization_id) {
		this.school_organization_id = school_organization_id;
	}

	public String getSchool_organization_maxCode() {
		return school_organization_maxCode;
	}

	public void setSchool_organization_maxCode(String school_organization_maxCode) {
		this.school_organization_maxCode = school_organization_maxCode;
	}

	public String getSchool_organization_orgName() {
		return school_organization_orgName;
	}

	public void setSchool_organization_orgName(String school_organization_orgName) {
		this.school_organization_orgName = school_organization_orgName;
	}

	public String getSchool_personLiable() {
		return school_personLiable;
	}

	public void setSchool_personLiable(String school_personLiable) {
		this.school_personLiable = school_personLiable;
	}

	public String getSchool_personLiableMobileNumber() {
		return school_personLiableMobileNumber;
	}

	public void setSchool_personLiableMobileNumber(
			String school_personLiableMobileNumber) {
		this.school_personLiableMobileNumber = school_personLiableMobileNumber;
	}

	public String getSchool_personLiableTelephone() {
		return school_personLiableTelephone;
	}

	public void setSchool_personLiableTelephone(String school_personLiableTelephone) {
		this.school_personLiableTelephone = school_personLiableTelephone;
	}

	public String getSchool_president() {
		return school_president;
	}

	/**
	 * Writes only school_president; school_leader keeps its own value.
	 */
	public void setSchool_president(String school_president) {
		this.school_president = school_president;
	}

	public String getSchool_securityCharger() {
		return school_securityCharger;
	}

	public void setSchool_securityCharger(String school_securityCharger) {
		this.school_securityCharger = school_securityCharger;
	}

	public String getSchool_securityChargerMobileNumber() {
		return school_securityChargerMobileNumber;
	}

	public void setSchool_securityChargerMobileNumber(
			String school_securityChargerMobileNumber) {
		this.school_securityChargerMobileNumber = school_securityChargerMobileNumber;
	}

	public String getSchool_securityChargerTelephone() {
		return school_securityChargerTelephone;
	}

	public void setSchool_securityChargerTelephone(
			String school_securityChargerTelephone) {
		this.school_securityChargerTelephone = school_securityChargerTelephone;
	}

	public String getSchool_simplePinyin() {
		return school_simplePinyin;
	}

	public void setSchool_simplePinyin(String school_simplePinyin) {
		this.school_simplePinyin = school_simplePinyin;
	}

	public String getSchool_telephone() {
		return school_telephone;
	}

	public void setSchool_telephone(String school_telephone) {
		this.school_telephone = school_telephone;
	}

	public String getSchool_type_id() {
		return school_type_id;
	}

	public void setSchool_type_id(String school_type_id) {
		this.school_type_id = school_type_id;
	}

	public String getSchool_type_displayName() {
		return school_type_displayName;
	}

	/**
	 * Setting the display name does not touch school_type_id.
	 */
	public void setSchool_type_displayName(String school_type_displayName) {
		this.school_type_displayName = school_type_displayName;
	}

	public String getSchool_createDate() {
		return school_createDate;
	}

	public void setSchool_createDate(String school_createDate) {
		this.school_createDate = school_createDate;
	}

	public String getSchool_createUser() {
		return school_createUser;
	}

	/**
	 * Last accessor pair; the class declares no toString, so printing a bean shows the class name
	 * and hash code, not its fields.
	 */
	public void setSchool_createUser(String school_createUser) {
		this.school_createUser = school_createUser;
	}

}
