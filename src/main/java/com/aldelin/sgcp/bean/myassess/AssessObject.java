/*
 * Holds one user's month, quarter, half-year and year assessment scores along with the user name
 * and org id, reachable both as public fields and through matching getters and setters.
 */
package com.aldelin.sgcp.bean.myassess;

import java.io.Serializable;

public class AssessObject implements Serializable{
  
	/**
	 * Each score is a primitive int, so an unset score reads as 0 rather than null, while userName
	 * and orgId stay null until set.
	 */
	public int monthScore;

	public int quarterScore;
  
	public int halfYearScore;
  
	public int yearScore;
  
	public String userName;
  
	public String orgId;

	public int getHalfYearScore() {
		return halfYearScore;
	}

	public void setHalfYearScore(int halfYearScore) {
		this.halfYearScore = halfYearScore;
	}

	public int getMonthScore() {
		return monthScore;
	}

	public void setMonthScore(int monthScore) {
		this.monthScore = monthScore;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public int getQuarterScore() {
		return quarterScore;
	}

	public void setQuarterScore(int quarterScore) {
		this.quarterScore = quarterScore;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getYearScore() {
		return yearScore;
	}

	public void setYearScore(int yearScore) {
		this.yearScore = yearScore;
	}
  
  
}
