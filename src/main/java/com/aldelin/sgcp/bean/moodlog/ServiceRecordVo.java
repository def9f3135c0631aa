/*
 * Extends ServiceRecord with the serving team and with detailed lists of members, objects and
 * attachments for editing a record. Each list is stored as given, so a list that was never set is
 * null and needs a check before iterating.
 */
package com.aldelin.sgcp.bean.moodlog;

import com.aldelin.sgcp.bean.ServiceRecord;
import com.aldelin.sgcp.bean.ServiceRecordAttachment;
import com.aldelin.sgcp.bean.ServiceRecordRelyMember;
import com.aldelin.sgcp.bean.ServiceRecordRelyObject;

import java.util.List;

/**
 * 编辑用的服务记录：服务团队、时间（yyyy-MM-dd）、地点、成员、对象、内容，以及成员、对象和附件的明细。
 */
public class ServiceRecordVo extends ServiceRecord {

	private static final long serialVersionUID = 1L;

	/**
	 * teamId and teamName are set separately, and nothing here keeps the name matched to the id.
	 */
	private String teamId;// 服务团队id
	private String teamName;// 服务团队名称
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
