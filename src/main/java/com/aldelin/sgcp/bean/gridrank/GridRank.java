/*
 * Adds the grid worker's account to a ranking row and inherits organization, score and rank text
 * from JurisdictionRank.
 */
package com.aldelin.sgcp.bean.gridrank;

import com.aldelin.sgcp.bean.jurisdictionrank.JurisdictionRank;

/**
 * 网格员考核排名：网格员账号、所属机构、得分和名次。
 */
public class GridRank extends JurisdictionRank {

	private static final long serialVersionUID = 1L;

	private String gridUserName;// 网格员账号

	public String getGridUserName() {
		return gridUserName;
	}

	public void setGridUserName(String gridUserName) {
		this.gridUserName = gridUserName;
	}
}
