/*
 * Holds one assessment record: the item, its score and a description.
 */
package com.aldelin.sgcp.bean.myassess;

import com.aldelin.sgcp.bean.BaseDomain;

/**
 * 考核记录：考核项、分值（正为加分，负为扣分）和说明；日期为创建时间。
 */
public class Assessment extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String project;// 考核项
	/**
	 * Text, not a number, so a sign such as "-2" stays inside the string. Parse it before adding
	 * scores up, for example with Utils.convertToInt, which returns the given default on bad
	 * input.
	 */
	private String score;// 分值
	private String describe;// 说明

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
