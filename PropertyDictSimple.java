package com.aldelin.sgcp.bean;
public class PropertyDictSimple extends BaseDomain {
	private String displayName; private int internalId;
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String d) { displayName = d; }
	public int getInternalId() { return internalId; }
	public PropertyDictSimple setInternalId(int i) { internalId = i; return this; }
}
