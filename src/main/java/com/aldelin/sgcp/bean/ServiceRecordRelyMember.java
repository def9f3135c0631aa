/*
 * Links one member by id and name to a record, along with a team id. All three are plain strings,
 * so nothing here checks that the member belongs to that team.
 */
package com.aldelin.sgcp.bean;

/**
 * 服务记录关联的服务成员。
 */
public class ServiceRecordRelyMember extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String memberId;// 成员id
	private String memberName;// 成员姓名
	private String teamId;// 所属服务团队id

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
