package com.aldelin.sgcp.android.fragment.issue.bean;

import java.io.Serializable;

/**
 * 当前可执行的事件操作（受理、流转等）：操作码与名称。
 */
public class CanDoBean implements Serializable {
	private int code;// 操作码
	private String desc;// 操作名称

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
