package com.aldelin.sgcp.bean;
public class User extends BaseDomain {
	private String userName, name, mobile, workPhone, homePhone, workCompany; private boolean leader; private Organization organization;
	public String getUserName() { return userName; } public String getName() { return name; }
	public String getMobile() { return mobile; } public String getWorkPhone() { return workPhone; }
	public String getHomePhone() { return homePhone; } public String getWorkCompany() { return workCompany; }
	public boolean isLeader() { return leader; } public Organization getOrganization() { return organization; }
}
