/*
 * Holds one road line record with its id, name, the sub-unit's name, mobile and contact, and a
 * police hidden danger grade, all as strings that stay null until set.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

public class RoadLineBean implements Serializable{

	private String id;
	private String name;
	private String subUnitName;
	private String subUnitMobile;
	private String subUnitContact;
	private String policeHiddenDangerGrade;

	/**
	 * Leaves every field null, so the object is filled only through its setters.
	 */
	public RoadLineBean() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The grade is a free string with no check against any fixed set of levels.
	 */
	public String getPoliceHiddenDangerGrade() {
		return policeHiddenDangerGrade;
	}

	public void setPoliceHiddenDangerGrade(String policeHiddenDangerGrade) {
		this.policeHiddenDangerGrade = policeHiddenDangerGrade;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubUnitName() {
		return subUnitName;
	}

	public void setSubUnitName(String subUnitName) {
		this.subUnitName = subUnitName;
	}

	public String getSubUnitMobile() {
		return subUnitMobile;
	}

	public void setSubUnitMobile(String subUnitMobile) {
		this.subUnitMobile = subUnitMobile;
	}

	public String getSubUnitContact() {
		return subUnitContact;
	}

	public void setSubUnitContact(String subUnitContact) {
		this.subUnitContact = subUnitContact;
	}

}
