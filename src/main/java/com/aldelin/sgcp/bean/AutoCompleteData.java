/*
 * Plain holder of one selectable option; it implements Serializable, so it can go into a Bundle.
 * All four fields are strings that stay null until their setters run.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * 服务成员选项：label 为显示名称，value 为提交的值，desc 为说明（所属团队名），teamId 为所属团队。
 */
public class AutoCompleteData implements Serializable {

	/**
	 * A fixed id keeps serialized forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String label;
	private String value;
	private String desc;
	private String teamId;

	public AutoCompleteData() {
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
