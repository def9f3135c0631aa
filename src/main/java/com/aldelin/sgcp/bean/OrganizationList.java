/*
 * Pairs a current organisation with its child organisations; both start non-null, as an empty
 * ArrayList and a blank Organization, so the getters return non-null until a setter is passed
 * null.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizationList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Organization> childOrgs = new ArrayList<Organization>();
	private Organization org = new Organization();
	public List<Organization> getChildOrgList() {
		return childOrgs;
	}
	public void setChildOrgList(List<Organization> childOrgs) {
		this.childOrgs = childOrgs;
	}
	public Organization getCurrentOrg() {
		return org;
	}
	public void setCurrentOrg(Organization org) {
		this.org = org;
	}

}
