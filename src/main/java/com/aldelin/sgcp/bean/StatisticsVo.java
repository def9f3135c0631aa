/*
 * Carries a total and two category values as Strings with plain accessors; nothing parses or
 * checks them, so non-numeric text is kept as given.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

public class StatisticsVo implements Serializable {
	//全部数量
	String all;
	
	/**
	 * These fields have no access modifier, so code in the same package can read or write them
	 * directly, bypassing the accessors.
	 */
	String floatingPopulation;
	
	String householdStaff;
	
	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getFloatingPopulation() {
		return floatingPopulation;
	}

	public void setFloatingPopulation(String floatingPopulation) {
		this.floatingPopulation = floatingPopulation;
	}

	public String getHouseholdStaff() {
		return householdStaff;
	}

	public void setHouseholdStaff(String householdStaff) {
		this.householdStaff = householdStaff;
	}
}
