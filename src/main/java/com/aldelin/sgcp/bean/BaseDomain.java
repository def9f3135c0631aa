package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * 实体基类：服务端对象共有的 id 与创建时间。
 * Serializable, so every bean built on it can go into a Bundle or the saved CommonVariable state.
 */
public class BaseDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected so subclasses such as Organization can read and write it directly.
	 */
	protected String id;
	private String createDate;// 创建时间

	public BaseDomain() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
