/*
 * Adds two fields to PropertyDictSimple. Unlike the parent's setInternalId, the setters here
 * return void, so they cannot be chained.
 */
package com.aldelin.sgcp.bean;

/**
 * 字典项：在简单字典项之上加显示顺序和字典类型 id。
 */
public class PropertyDict extends PropertyDictSimple {

	private static final long serialVersionUID = 1L;

	private int displaySeq;// 显示顺序
	private String typeId;// 字典类型id

	public PropertyDict() {
	}

	public int getDisplaySeq() {
		return displaySeq;
	}

	public void setDisplaySeq(int displaySeq) {
		this.displaySeq = displaySeq;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
