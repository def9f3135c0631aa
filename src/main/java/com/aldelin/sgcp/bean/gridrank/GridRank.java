package com.aldelin.sgcp.bean.gridrank;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;

/**
 * 网格员考核排名：网格员账号、所属机构、得分和名次。
 */
public class GridRank extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String gridUserName;// 网格员账号
	private Organization organization;// 所属机构
	private double score;// 得分
	private String rank;// 名次

	public String getGridUserName() {
		return gridUserName;
	}

	public void setGridUserName(String gridUserName) {
		this.gridUserName = gridUserName;
	}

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
