/*
 * Carries one row of statistics counts together with the organization level, parent id and
 * statistics type it belongs to, on top of whatever BaseDomain holds. Every count is a primitive
 * int that starts at 0 and keeps whatever its setter was given. Nothing here computes, sums or
 * cross-checks the counts, so allCount and the period counts stay consistent only if the caller
 * sets them that way.
 */
package com.aldelin.sgcp.bean;

public class StatisticsBaseInfoAddCountVo extends BaseDomain {
	/**
	 * Fixed explicitly, so the stream version id stays 1 however the members change, instead of
	 * being computed from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A Long rather than a long, so it is null until set, unlike the int counts, which default to
	 * 0; an unset count and a real zero therefore look the same.
	 */
	private Long seq;
	private int houseCount;
	private int peopleCount;
	private int todayAddCount;
	private int thisMonthCount;
	private int thisQuarterCount;
	private int thisYearCount;
	private int allCount;
	private int attentionCount;
	private int orgLevel;
	/**
	 * Type and parent id are free strings; this class puts no limit on their values.
	 */
	private String statisticsType;
	private String parentId;
	/**
	 * These four counts do not depend on peopleCount or houseCount; no method adds them up, so a
	 * caller that needs a total must compute it.
	 */
	private int householdStaffCount;
	private int floatingPopulationCount;
	private int rentalHouseCount;
	private int rentalPeopleCount;
	

	public int getOrgLevel() {
		return orgLevel;
	}

	public void setOrgLevel(int orgLevel) {
		this.orgLevel = orgLevel;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getStatisticsType() {
		return statisticsType;
	}

	public void setStatisticsType(String statisticsType) {
		this.statisticsType = statisticsType;
	}

	public int getTodayAddCount() {
		return todayAddCount;
	}

	public void setTodayAddCount(int todayAddCount) {
		this.todayAddCount = todayAddCount;
	}

	public int getThisMonthCount() {
		return thisMonthCount;
	}

	public void setThisMonthCount(int thisMonthCount) {
		this.thisMonthCount = thisMonthCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getThisQuarterCount() {
		return thisQuarterCount;
	}

	public void setThisQuarterCount(int thisQuarterCount) {
		this.thisQuarterCount = thisQuarterCount;
	}

	public int getThisYearCount() {
		return thisYearCount;
	}

	public void setThisYearCount(int thisYearCount) {
		this.thisYearCount = thisYearCount;
	}

	public Long getSeq() {
		return seq;
	}

	public void setSeq(Long seq) {
		this.seq = seq;
	}

	public int getHouseCount() {
		return houseCount;
	}

	public void setHouseCount(int houseCount) {
		this.houseCount = houseCount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public int getHouseholdStaffCount() {
		return householdStaffCount;
	}

	public void setHouseholdStaffCount(int householdStaffCount) {
		this.householdStaffCount = householdStaffCount;
	}

	public int getFloatingPopulationCount() {
		return floatingPopulationCount;
	}

	public void setFloatingPopulationCount(int floatingPopulationCount) {
		this.floatingPopulationCount = floatingPopulationCount;
	}

	public int getRentalHouseCount() {
		return rentalHouseCount;
	}

	public void setRentalHouseCount(int rentalHouseCount) {
		this.rentalHouseCount = rentalHouseCount;
	}

	public int getRentalPeopleCount() {
		return rentalPeopleCount;
	}

	public void setRentalPeopleCount(int rentalPeopleCount) {
		this.rentalPeopleCount = rentalPeopleCount;
	}
	
	

}
