/*
 * Holds one organisation's issue counts for a month, split into submitted and fed-back figures for
 * three categories, plus a showLink string. The counts are boxed Double, so any count not set
 * stays null rather than 0 and must be checked before arithmetic or unboxing.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

public class NewIssueStatistic implements Serializable {
	private static final long serialVersionUID = 1L;

	// 组织Org
	private Organization organization;

	// 合同纠纷 提交
	private Double contractTodo;

	// 合同纠纷 反馈
	private Double contractDone;

	// 社会治安 提交
	private Double securityTodo;

	// 社会治安 反馈
	private Double securityDone;

	// 民生民意 提交
	private Double peopleliveTodo;

	// 民生民意 反馈
	private Double peopleliveDone;

	// 月份
	private String month;

	/**
	 * Free text with no source comment; nothing in this class reads or checks it.
	 */
	private String showLink;

	/**
	 * Leaves every field null, including the month.
	 */
	public NewIssueStatistic() {
		super();
	}

	/**
	 * Sets only the month, leaving the organisation and all six counts null, so a month row can be
	 * created first and filled in later.
	 */
	public NewIssueStatistic(String month) {
		super();
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Double getContractTodo() {
		return contractTodo;
	}

	public void setContractTodo(Double contractTodo) {
		this.contractTodo = contractTodo;
	}

	public Double getContractDone() {
		return contractDone;
	}

	public void setContractDone(Double contractDone) {
		this.contractDone = contractDone;
	}

	public Double getSecurityTodo() {
		return securityTodo;
	}

	public void setSecurityTodo(Double securityTodo) {
		this.securityTodo = securityTodo;
	}

	public Double getSecurityDone() {
		return securityDone;
	}

	public void setSecurityDone(Double securityDone) {
		this.securityDone = securityDone;
	}

	public Double getPeopleliveTodo() {
		return peopleliveTodo;
	}

	public void setPeopleliveTodo(Double peopleliveTodo) {
		this.peopleliveTodo = peopleliveTodo;
	}

	public Double getPeopleliveDone() {
		return peopleliveDone;
	}

	public void setPeopleliveDone(Double peopleliveDone) {
		this.peopleliveDone = peopleliveDone;
	}

	public String getShowLink() {
		return showLink;
	}

	public void setShowLink(String showLink) {
		this.showLink = showLink;
	}
}
