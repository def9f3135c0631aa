/*
 * Holds one work content item, such as an entry in the home page work lists. It carries a title,
 * matter text, editor and dates, an attachment list, the owning organization, the pin-to-top
 * state, and image and push-message fields. Each setter stores its argument and each getter
 * returns the field, with no checks or derived values.
 */
package com.aldelin.sgcp.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工作内容
 */
public class JobContent extends BaseDomain {

	private static final long serialVersionUID = 1L;
	private String jobContentId;// id
	private String workEditor;// 编辑人员
	private String jobContentTitle;// 标题
	private Date editorDate;// 编辑日期
	private Date overdueDate;// 过期日期
	/**
	 * This is a boxed Boolean, so it can be null to mean not set; isSuccess below is a primitive
	 * and defaults to false.
	 */
	private Boolean isAttachment;// 是否带附件
	private String jobContentMatter;// 工作事项
	/**
	 * Starts as an empty list, so getWorkFiles returns a non-null list on a new object;
	 * setWorkFiles can still replace it with null.
	 */
	private List<JobContentAttachFiles> workFiles = new ArrayList<JobContentAttachFiles>();// 附件列表
	private String orgId;// 机构id
	private String orgInternalCode;// 机构内部码
	/**
	 * The overdue flag is kept as a String, separate from overdueDate; nothing here computes it
	 * from that date.
	 */
	private String isoverdate;// 是否过期标志
	/**
	 * The organization object and the orgId, orgInternalCode and orgName fields are set
	 * independently, so they can disagree.
	 */
	private Organization organization;
	private String orgName;// 机构名称
	/**
	 * The field name starts with a capital, but its accessors are getTopState and setTopState, so
	 * the bean property is topState.
	 */
	private Integer TopState;// 置顶标志
	private Date topDate;// 置顶时间
	//消息所属模块
	private String moduleType;
	private String imageId;// 图片id
	private String imageUrl;// 图片地址
	private String description;// 推送信息
	private boolean isSuccess;// 是否成功
	
	private String userId;
	
	public JobContent() {
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getOrgInternalCode() {
		return orgInternalCode;
	}

	public void setOrgInternalCode(String orgInternalCode) {
		this.orgInternalCode = orgInternalCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getOverdueDate() {
		return overdueDate;
	}

	public void setOverdueDate(Date overdueDate) {
		this.overdueDate = overdueDate;
	}

	public Date getEditorDate() {
		return editorDate;
	}

	public void setEditorDate(Date editorDate) {
		this.editorDate = editorDate;
	}

	public Boolean getIsAttachment() {
		return isAttachment;
	}

	public void setIsAttachment(Boolean isAttachment) {
		this.isAttachment = isAttachment;
	}

	public String getJobContentTitle() {
		return jobContentTitle;
	}

	public void setJobContentTitle(String jobContentTitle) {
		this.jobContentTitle = jobContentTitle;
	}

	public String getWorkEditor() {
		return workEditor;
	}

	public void setWorkEditor(String workEditor) {
		this.workEditor = workEditor;
	}

	public String getJobContentMatter() {
		return jobContentMatter;
	}

	public void setJobContentMatter(String jobContentMatter) {
		this.jobContentMatter = jobContentMatter;
	}

	public List<JobContentAttachFiles> getWorkFiles() {
		return workFiles;
	}

	/**
	 * Keeps the passed list itself, so later changes the caller makes to that list show through
	 * this object.
	 */
	public void setWorkFiles(List<JobContentAttachFiles> workFiles) {
		this.workFiles = workFiles;
	}

	public String getIsoverdate() {
		return isoverdate;
	}

	public void setIsoverdate(String isoverdate) {
		this.isoverdate = isoverdate;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public Integer getTopState() {
		return TopState;
	}

	/**
	 * No this. prefix is needed because the parameter topState differs in case from the field
	 * TopState.
	 */
	public void setTopState(Integer topState) {
		TopState = topState;
	}

	public Date getTopDate() {
		return topDate;
	}

	public void setTopDate(Date topDate) {
		this.topDate = topDate;
	}

	public String getJobContentId() {
		return jobContentId;
	}

	public void setJobContentId(String jobContentId) {
		this.jobContentId = jobContentId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Because this is a boolean getter named isSuccess, JavaBeans introspection sees the property
	 * as success, not isSuccess.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public  String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

}
