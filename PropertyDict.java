package com.aldelin.sgcp.bean;
public class PropertyDict extends PropertyDictSimple {
	private int displaySeq; private String typeId;
	public int getDisplaySeq() { return displaySeq; }
	public void setDisplaySeq(int d) { displaySeq = d; }
	public String getTypeId() { return typeId; }
	public void setTypeId(String t) { typeId = t; }
}
