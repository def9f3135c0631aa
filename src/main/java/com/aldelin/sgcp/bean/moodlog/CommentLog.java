/*
 * Holds one comment on a people log. The target log appears twice: logId holds its id string and
 * peopleLog holds the object. Nothing keeps the two in step, so setting one leaves the other as it
 * was.
 */
package com.aldelin.sgcp.bean.moodlog;

import com.aldelin.sgcp.bean.BaseDomain;

import java.util.Date;

/**
 * 民情日志的点评：点评人、点评时间、点评内容，以及被点评的日志（logId 为其 id）。
 */
public class CommentLog extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String logId;// 被点评日志id
	private PeopleLog peopleLog;// 被点评日志
	private String commentUser;// 点评人
	/**
	 * A Date; the setter stores the caller's instance, so changing that Date afterwards changes
	 * this comment.
	 */
	private Date commentTime;// 点评时间
	private String comments;// 点评内容

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public PeopleLog getPeopleLog() {
		return peopleLog;
	}

	public void setPeopleLog(PeopleLog peopleLog) {
		this.peopleLog = peopleLog;
	}

	public String getCommentUser() {
		return commentUser;
	}

	public void setCommentUser(String commentUser) {
		this.commentUser = commentUser;
	}

	public Date getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
