/*
 * Carries everything the home page shows in one object: enabled pictures, two paged job content
 * lists, paged to-do and publicity issue lists, base info statistics and issue handling
 * statistics. Fields are public and also have getters and setters, so both routes read and write
 * the same state; nothing is initialised, so any part left out stays null.
 */
package com.aldelin.sgcp.bean;

import com.aldelin.sgcp.bean.issue.Issue;
import com.aldelin.sgcp.bean.issue.IssueStatistic;

import java.util.List;

/**
 * 首页显示内容
 */
public class NewHomePageInfo extends BaseDomain {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so callers iterating the pictures should check it first.
	 */
	public List<MobilePictureInfo> enablePicture;
	public GridPage<JobContent> workList;
	public GridPage<JobContent> informatizationList;
	/**
	 * 待办的议题列表
	 */
	public GridPage<Issue> needDoIssuePage;
	public GridPage<Issue> publicltyCassIssues;
	/**
	 * 基础信息统计
	 */
	public StatisticsBaseInfoAddCountVo gridInfoStatistics;
	/**
	 * 议题处理情况统计
	 */
	public IssueStatistic issueStatistic;

	/**
	 * Named getIssueStatic while the field is issueStatistic, so a search for getIssueStatistic
	 * finds nothing; the setter uses the same shortened name.
	 */
	public IssueStatistic getIssueStatic() {
		return this.issueStatistic;
	}

	public void setIssueStatic(IssueStatistic issueStatistic) {
		this.issueStatistic = issueStatistic;
	}

	public StatisticsBaseInfoAddCountVo getGridInfoStatistics() {
		return gridInfoStatistics;
	}

	public void setGridInfoStatistics(
			StatisticsBaseInfoAddCountVo gridInfoStatistics) {
		this.gridInfoStatistics = gridInfoStatistics;
	}

	public GridPage<JobContent> getInformatizationList() {
		return informatizationList;
	}

	public void setInformatizationList(
			GridPage<JobContent> informatizationList) {
		this.informatizationList = informatizationList;
	}

	public GridPage<Issue> getNeedDoIssuePage() {
		return needDoIssuePage;
	}

	public void setNeedDoIssuePage(GridPage<Issue> needDoIssuePage) {
		this.needDoIssuePage = needDoIssuePage;
	}

	public GridPage<Issue> getPublicltyCassIssues() {
		return publicltyCassIssues;
	}

	public void setPublicltyCassIssues(GridPage<Issue> publicltyCassIssues) {
		this.publicltyCassIssues = publicltyCassIssues;
	}

	public GridPage<JobContent> getWorkList() {
		return workList;
	}

	public void setWorkList(GridPage<JobContent> workList) {
		this.workList = workList;
	}

	public List<MobilePictureInfo> getEnablePicture() {
		return enablePicture;
	}

	public void setEnablePicture(List<MobilePictureInfo> enablePicture) {
		this.enablePicture = enablePicture;
	}
}
