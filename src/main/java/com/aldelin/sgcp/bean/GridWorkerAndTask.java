/*
 * Holds one worker's link to a task together with the result they reported. The task details sit
 * in one of two fields of the same GridWorkerTask type, so readers pick whichever is set. Status
 * fields are Integer, so they can be null when unset, which is distinct from 0.
 */
package com.aldelin.sgcp.bean;

import java.util.Date;
import java.util.List;

/**
 * 网格员与任务的关联：一条记录指向网格员任务或护路任务之一，带完成状态、超期状态和完成情况。
 */
public class GridWorkerAndTask extends BaseDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * Shares its type with roadGuardTask, so the same code can read title, content and deadline
	 * from either.
	 */
	private GridWorkerTask gridWorkerTask;// 网格员任务
	private GridWorkerTask roadGuardTask;// 护路任务
	/**
	 * 0 while the task is open; any other value means it has been completed.
	 */
	private Integer status;
	/**
	 * 700 on time, 800 overdue.
	 */
	private Integer timeOutStatus;
	/**
	 * Stays null until the task is completed and a time is recorded.
	 */
	private Date completeTime;// 实际完成日期
	private String completeContent;// 完成情况
	/**
	 * Starts null rather than empty, unlike GridPage rows, so callers check before iterating.
	 */
	private List<AttachFile> taskAttachFiles;// 完成情况附件

	public GridWorkerTask getGridWorkerTask() {
		return gridWorkerTask;
	}

	public void setGridWorkerTask(GridWorkerTask gridWorkerTask) {
		this.gridWorkerTask = gridWorkerTask;
	}

	public GridWorkerTask getRoadGuardTask() {
		return roadGuardTask;
	}

	public void setRoadGuardTask(GridWorkerTask roadGuardTask) {
		this.roadGuardTask = roadGuardTask;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getTimeOutStatus() {
		return timeOutStatus;
	}

	public void setTimeOutStatus(Integer timeOutStatus) {
		this.timeOutStatus = timeOutStatus;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public String getCompleteContent() {
		return completeContent;
	}

	public void setCompleteContent(String completeContent) {
		this.completeContent = completeContent;
	}

	public List<AttachFile> getTaskAttachFiles() {
		return taskAttachFiles;
	}

	public void setTaskAttachFiles(List<AttachFile> taskAttachFiles) {
		this.taskAttachFiles = taskAttachFiles;
	}
}
