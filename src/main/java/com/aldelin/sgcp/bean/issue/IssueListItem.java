/*
 * Holds one row of an issue list as plain properties: each field is set and read through its own
 * accessor, with no checks, copies or derived values, so a caller reads back exactly what it
 * stored. The ids and states are primitives and read 0 until set. The dates, the evaluation and
 * the occurring organization stay null until assigned.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;

import java.util.Date;

public class IssueListItem extends BaseDomain {

	private static final long serialVersionUID = 1L;
	private String serialNumber;
	private String subject;
	private int status;
	/**
	 * Holds only an integer id (see the inner class below) and stays null until setIssueEvaluate
	 * is called.
	 */
	private IssueEvaluate issueEvaluate;

	public IssueEvaluate getIssueEvaluate() {
		return issueEvaluate;
	}

	public void setIssueEvaluate(IssueEvaluate issueEvaluate) {
		this.issueEvaluate = issueEvaluate;
	}

	private Date occurDate;
	private String currentOrgDisplayName;
	private String lastOrgDisplayName;
	private Date dealTime;
	private String sourcePerson;
	private String sourceMobile;
	/**
	 * issueLogId and issueId are separate long ids. Both default to 0, so an unset id cannot be
	 * told apart from a stored 0.
	 */
	private long issueLogId;
	private long supervisionState;
	private long urgent;// 事项紧急状态
	private long dealState;// 批示事项处理状态
	private IssueAction operateForSupervision;
	private long issueId;
	/**
	 * The step id is an int, unlike the long issue ids, so values above Integer.MAX_VALUE cannot
	 * be held here.
	 */
	private int issueStepId;

	private Organization occurOrg;

	public long getIssueId() {
		return issueId;
	}

	public void setIssueId(long issueId) {
		this.issueId = issueId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getOccurDate() {
		return occurDate;
	}

	public void setOccurDate(Date occurDate) {
		this.occurDate = occurDate;
	}

	public String getCurrentOrgDisplayName() {
		return currentOrgDisplayName;
	}

	public void setCurrentOrgDisplayName(String currentOrgDisplayName) {
		this.currentOrgDisplayName = currentOrgDisplayName;
	}

	public String getLastOrgDisplayName() {
		return lastOrgDisplayName;
	}

	public void setLastOrgDisplayName(String lastOrgDisplayName) {
		this.lastOrgDisplayName = lastOrgDisplayName;
	}

	public Date getDealTime() {
		return dealTime;
	}

	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}

	public String getSourcePerson() {
		return sourcePerson;
	}

	public void setSourcePerson(String sourcePerson) {
		this.sourcePerson = sourcePerson;
	}

	public String getSourceMobile() {
		return sourceMobile;
	}

	public void setSourceMobile(String sourceMobile) {
		this.sourceMobile = sourceMobile;
	}

	public long getIssueLogId() {
		return issueLogId;
	}

	public void setIssueLogId(long issueLogId) {
		this.issueLogId = issueLogId;
	}

	public long getSupervisionState() {
		return supervisionState;
	}

	public void setSupervisionState(long supervisionState) {
		this.supervisionState = supervisionState;
	}

	public long getUrgent() {
		return urgent;
	}

	public void setUrgent(long urgent) {
		this.urgent = urgent;
	}

	public long getDealState() {
		return dealState;
	}

	public void setDealState(long dealState) {
		this.dealState = dealState;
	}

	public IssueAction getOperateForSupervision() {
		return operateForSupervision;
	}

	public void setOperateForSupervision(IssueAction operateForSupervision) {
		this.operateForSupervision = operateForSupervision;
	}

	public int getIssueStepId() {
		return issueStepId;
	}

	public void setIssueStepId(int issueStepId) {
		this.issueStepId = issueStepId;
	}
	public Organization getOccurOrg() {
		return occurOrg;
	}

	public void setOccurOrg(Organization occurOrg) {
		this.occurOrg = occurOrg;
	}

	/**
	 * Static, so it needs no instance, and it only returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Inner, non-static class: an instance can only be created through an enclosing item, as in
	 * item.new IssueEvaluate(), and it keeps a reference to that item. Its id is an int that
	 * defaults to 0.
	 */
	public class IssueEvaluate{

		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
