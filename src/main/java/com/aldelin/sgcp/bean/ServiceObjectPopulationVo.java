/*
 * Plain holder of one candidate object. It inherits id and createDate from BaseDomain and keeps
 * its own objectId beside them. objectType holds the type key and objectTypeCname its Chinese
 * name; no code here keeps the two in step, and every field is a string that stays null until set.
 */
package com.aldelin.sgcp.bean;

/**
 * 可选的服务对象（人员、房屋或场所）：名称、身份证号、房屋地址、场所名称和对象类型。
 */
public class ServiceObjectPopulationVo extends BaseDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * A separate field from the inherited id; both are kept and neither is derived from the other.
	 */
	private String objectId;// 对象id
	private String objectType;// 对象类型
	private String objectTypeCname;// 对象类型中文名
	private String name;// 姓名
	private String idCardNo;// 身份证号
	private String houseAddress;// 房屋地址
	private String locationName;// 场所名称

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectTypeCname() {
		return objectTypeCname;
	}

	public void setObjectTypeCname(String objectTypeCname) {
		this.objectTypeCname = objectTypeCname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
