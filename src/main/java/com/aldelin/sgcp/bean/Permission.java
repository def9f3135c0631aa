/*
 * Links a module name to a permission tree id and its own id; the int ids default to 0, which
 * cannot be told apart from an unset value.
 */
package com.aldelin.sgcp.bean;

public class Permission {
	private String ename;//模块
	private int permissionTreeId;//PermissionTreeId
	private int id;

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public int getPermissionTreeId() {
		return permissionTreeId;
	}

	public void setPermissionTreeId(int permissionTreeId) {
		this.permissionTreeId = permissionTreeId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
	
	
}
