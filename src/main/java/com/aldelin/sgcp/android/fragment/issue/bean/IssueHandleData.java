/*
 * Serializable data holder for handling an issue: an IssueLogNew operation, a list of CanDoBean
 * entries, a key id, and an IssueHandleKind that groups four Organization lists under submit and
 * assign headings. Every member is a plain getter or setter with no checks, so any field may be
 * null until it is set.
 */
package com.aldelin.sgcp.android.fragment.issue.bean;

import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.issue.IssueLogNew;

import java.io.Serializable;
import java.util.List;

public class IssueHandleData implements Serializable {
	private IssueLogNew operation;
	private List<CanDoBean> canDoList;
	private IssueHandleKind targetOrgs;
	private String keyId;

	public IssueLogNew getOperation() {
		return operation;
	}

	public void setOperation(IssueLogNew operation) {
		this.operation = operation;
	}

	public List<CanDoBean> getCanDoList() {
		return canDoList;
	}

	public void setCanDoList(List<CanDoBean> canDoList) {
		this.canDoList = canDoList;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public IssueHandleKind getTargetOrgs() {
		return targetOrgs;
	}

	public void setTargetOrgs(IssueHandleKind targetOrgs) {
		this.targetOrgs = targetOrgs;
	}

	/**
	 * Declared Serializable so it can be serialized as part of the outer object. Every
	 * Organization stored in these lists must be serializable as well, or serializing the outer
	 * object fails.
	 */
	public static class IssueHandleKind implements Serializable {
		private List<Organization> submitAdmin;
		private List<Organization> submitFun;
		private List<Organization> assignAdmin;
		private List<Organization> assignFun;

		public List<Organization> getSubmitAdmin() {
			return submitAdmin;
		}

		public void setSubmitAdmin(List<Organization> submitAdmin) {
			this.submitAdmin = submitAdmin;
		}

		public List<Organization> getSubmitFun() {
			return submitFun;
		}

		public void setSubmitFun(List<Organization> submitFun) {
			this.submitFun = submitFun;
		}

		public List<Organization> getAssignAdmin() {
			return assignAdmin;
		}

		public void setAssignAdmin(List<Organization> assignAdmin) {
			this.assignAdmin = assignAdmin;
		}

		public List<Organization> getAssignFun() {
			return assignFun;
		}

		public void setAssignFun(List<Organization> assignFun) {
			this.assignFun = assignFun;
		}
	}
}
