/*
 * Holds one object linked to a service record as three plain strings with a getter and setter
 * each, and no checks, so every field stays null until it is set.
 */
package com.aldelin.sgcp.bean;

/**
 * 服务记录关联的服务对象：对象id、名称和对象类型（BaseInfoTables 的子类型键）。
 */
public class ServiceRecordRelyObject extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String objectId;// 对象id
	private String objectName;// 对象名称
	/**
	 * Free text; nothing here checks it against a list of types.
	 */
	private String objectType;// 对象类型

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
