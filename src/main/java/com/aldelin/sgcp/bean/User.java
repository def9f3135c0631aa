/*
 * Holds the logged-in user's profile as plain fields with accessors; each setter stores the
 * reference it gets, so the Organization passed in is the caller's own instance.
 */
package com.aldelin.sgcp.bean;

/**
 * 当前登录用户：账号、姓名、所属机构、是否领导和联系方式。
 */
public class User extends BaseDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * Utils.getCurrentLoginUsername returns "" when this is null, and Utils.validePermission
	 * appends it to "permission_INFO" to find the stored permission list.
	 */
	private String userName;// 登录账号
	private String name;// 姓名
	/**
	 * Utils.isGridLevelAccount reads the org level from here and returns false when this is null.
	 */
	private Organization organization;// 所属机构
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean leader;// 是否领导
	private String mobile;// 手机
	private String workPhone;// 办公电话
	private String homePhone;// 家庭电话
	private String workCompany;// 工作单位

	public User() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public boolean isLeader() {
		return leader;
	}

	public void setLeader(boolean leader) {
		this.leader = leader;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getWorkCompany() {
		return workCompany;
	}

	public void setWorkCompany(String workCompany) {
		this.workCompany = workCompany;
	}
}
