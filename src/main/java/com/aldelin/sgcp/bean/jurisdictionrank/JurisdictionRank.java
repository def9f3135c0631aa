/*
 * Holds one ranking row: the organization, its score as a double and its rank as text. GridRank
 * extends it with a grid worker's account.
 */
package com.aldelin.sgcp.bean.jurisdictionrank;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;

/**
 * 辖区考核排名：机构、得分和名次。
 */
public class JurisdictionRank extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private Organization organization;// 机构
	/**
	 * A double, so format it before display to control how many decimal places are shown.
	 */
	private double score;// 得分
	/**
	 * Kept as text, since it is shown with setText(CharSequence).
	 */
	private String rank;// 名次

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
