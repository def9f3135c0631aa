/*
 * Holds one people log: its text parts, owning organization and creator account, plus four lists.
 * The lists are its comments and three groups of attachments: content recordings, summary
 * recordings and general files. Every field is a plain field with accessors and no checks. Each
 * list is stored and returned as the very instance passed in.
 */
package com.aldelin.sgcp.bean.moodlog;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;

import java.util.Date;
import java.util.List;

/**
 * 民情日志：标题、记录人、日期、地点、内容、小结、所属机构、附件和点评。
 */
public class PeopleLog extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String title;// 标题
	private String belonger;// 记录人
	/**
	 * A Date that the no-argument constructor leaves null.
	 */
	private Date publishDate;// 日期
	private String address;// 地点
	private String contents;// 内容
	private String summary;// 小结
	private Organization organization;// 所属机构
	private String createUser;// 创建人账号
	/**
	 * Primitive, so it is 0 until set. Nothing ties it to comments.size(), so it may hold a count
	 * while the list is null.
	 */
	private int commentNums;// 点评数
	/**
	 * Each CommentLog can point back to this log through its peopleLog field, which makes a
	 * reference cycle when both sides are set.
	 */
	private List<CommentLog> comments;// 点评
	/**
	 * All three attachment lists share the PeopleLogAttachFiles type, so only the field tells
	 * which part of the log a file belongs to.
	 */
	private List<PeopleLogAttachFiles> peopleLogContentFiles;// 内容录音
	private List<PeopleLogAttachFiles> peopleLogSummaryFiles;// 小结录音
	private List<PeopleLogAttachFiles> peopleLogFiles;// 附件

	public PeopleLog() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBelonger() {
		return belonger;
	}

	public void setBelonger(String belonger) {
		this.belonger = belonger;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public int getCommentNums() {
		return commentNums;
	}

	public void setCommentNums(int commentNums) {
		this.commentNums = commentNums;
	}

	public List<CommentLog> getComments() {
		return comments;
	}

	public void setComments(List<CommentLog> comments) {
		this.comments = comments;
	}

	public List<PeopleLogAttachFiles> getPeopleLogContentFiles() {
		return peopleLogContentFiles;
	}

	public void setPeopleLogContentFiles(List<PeopleLogAttachFiles> peopleLogContentFiles) {
		this.peopleLogContentFiles = peopleLogContentFiles;
	}

	public List<PeopleLogAttachFiles> getPeopleLogSummaryFiles() {
		return peopleLogSummaryFiles;
	}

	public void setPeopleLogSummaryFiles(List<PeopleLogAttachFiles> peopleLogSummaryFiles) {
		this.peopleLogSummaryFiles = peopleLogSummaryFiles;
	}

	public List<PeopleLogAttachFiles> getPeopleLogFiles() {
		return peopleLogFiles;
	}

	public void setPeopleLogFiles(List<PeopleLogAttachFiles> peopleLogFiles) {
		this.peopleLogFiles = peopleLogFiles;
	}
}
