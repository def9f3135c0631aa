package com.aldelin.sgcp.bean.moodlog;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.ServiceRecordAttachment;
import com.aldelin.sgcp.bean.ServiceRecordRelyMember;
import com.aldelin.sgcp.bean.ServiceRecordRelyObject;

import java.util.List;

/**
 * 编辑用的服务记录：服务团队、时间（yyyy-MM-dd）、地点、成员、对象、内容，以及成员、对象和附件的明细。
 */
public class ServiceRecordVo extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String teamId;// 服务团队id
	private String teamName;// 服务团队名称
	private String occurDate;// 服务时间
	private String occurPlace;// 服务地点
	private String serviceMembers;// 服务成员
	private String serviceObjects;// 服务对象
	private String serviceContent;// 服务内容
	private List<ServiceRecordRelyMember> members;// 服务成员明细
	private List<ServiceRecordRelyObject> objects;// 服务对象明细
	private List<ServiceRecordAttachment> serviceRecordAttachments;// 附件

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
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

	public List<ServiceRecordRelyMember> getMembers() {
		return members;
	}

	public void setMembers(List<ServiceRecordRelyMember> members) {
		this.members = members;
	}

	public List<ServiceRecordRelyObject> getObjects() {
		return objects;
	}

	public void setObjects(List<ServiceRecordRelyObject> objects) {
		this.objects = objects;
	}

	public List<ServiceRecordAttachment> getServiceRecordAttachments() {
		return serviceRecordAttachments;
	}

	public void setServiceRecordAttachments(List<ServiceRecordAttachment> serviceRecordAttachments) {
		this.serviceRecordAttachments = serviceRecordAttachments;
	}
}
