/*
 * Plain holder of one task's details; through BaseDomain it also carries an id and createDate.
 * sendDate and deadLine are Date objects, while the inherited createDate stays a string.
 */
package com.aldelin.sgcp.bean;

import java.util.Date;
import java.util.List;

/**
 * 网格员任务（也用作护路任务）：标题、内容、下发日期、要求完成日期和附件。
 */
public class GridWorkerTask extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String title;// 标题
	private String content;// 任务内容
	private Date sendDate;// 下发日期
	private Date deadLine;// 要求完成日期
	/**
	 * Starts null rather than as an empty list.
	 */
	private List<AttachFile> gridWorkerTaskAttachments;// 任务附件

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public Date getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(Date deadLine) {
		this.deadLine = deadLine;
	}

	public List<AttachFile> getGridWorkerTaskAttachments() {
		return gridWorkerTaskAttachments;
	}

	public void setGridWorkerTaskAttachments(List<AttachFile> gridWorkerTaskAttachments) {
		this.gridWorkerTaskAttachments = gridWorkerTaskAttachments;
	}
}
