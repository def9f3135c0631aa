package com.aldelin.sgcp.bean;

/**
 * 字典项（简）：id、显示名称和内部编号。
 */
public class PropertyDictSimple extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String displayName;// 显示名称
	private int internalId;// 内部编号

	public PropertyDictSimple() {
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getInternalId() {
		return internalId;
	}

	/**
	 * Returns this object, so a dictionary holding only an internal id can be built in one
	 * expression.
	 */
	public PropertyDictSimple setInternalId(int internalId) {
		this.internalId = internalId;
		return this;
	}
}
