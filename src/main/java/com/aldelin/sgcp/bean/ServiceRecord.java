/*
 * Plain holder of one service record row, with all text fields kept as strings that stay null
 * until set. Members and objects each arrive as a single string, not a list.
 */
package com.aldelin.sgcp.bean;

/**
 * 服务记录列表项：服务时间（yyyy-MM-dd）、地点、成员、对象、内容和所属机构。
 */
public class ServiceRecord extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private Organization organization;// 所属机构
	/**
	 * A String, not a Date, so the text is kept exactly as received and no parsing happens here.
	 */
	private String occurDate;// 服务时间
	private String occurPlace;// 服务地点
	/**
	 * One string for all members; ServiceRecordRelyMember holds a member as a separate object.
	 */
	private String serviceMembers;// 服务成员
	private String serviceObjects;// 服务对象
	private String serviceContent;// 服务内容

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getOccurDate() {
		return occurDate;
	}

	public void setOccurDate(String occurDate) {
		this.occurDate = occurDate;
	}

	public String getOccurPlace() {
		return occurPlace;
	}

	public void setOccurPlace(String occurPlace) {
		this.occurPlace = occurPlace;
	}

	public String getServiceMembers() {
		return serviceMembers;
	}

	public void setServiceMembers(String serviceMembers) {
		this.serviceMembers = serviceMembers;
	}

	public String getServiceObjects() {
		return serviceObjects;
	}

	public void setServiceObjects(String serviceObjects) {
		this.serviceObjects = serviceObjects;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}
}
