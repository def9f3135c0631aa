/*
 * Bundles the data for the mobile workbench home page into one object: issue statistics,
 * info-collection statistics, pages of pending and publicized issues, two pages of JobContent
 * entries, and a picture list. Its fields are public, so code can read or write them directly as
 * well as through the accessors, and both routes reach the same values.
 */
package com.aldelin.sgcp.bean;

import com.aldelin.sgcp.bean.issue.Issue;
import com.aldelin.sgcp.bean.issue.IssueStatistic;

import java.util.List;

/**
 * <p>
 * 描述:移动工作台首页信息
 * </p>
 **/
public class HomePageInfo extends BaseDomain {

	private static final long serialVersionUID = 1L;
	// 事件统计
	public IssueStatistic issueStatistic;
	// 信息采集统计
	public StatisticsBaseInfoAddCountVo gridInfoStatistics;
	// 待处理事件
	public GridPage<Issue> needDoIssuePage;
	// 公示事件
	public GridPage<Issue> publicltyCassIssues;
	// 工作提醒
	public GridPage<JobContent> workList;
	// 信息化工作列表
	public GridPage<JobContent> informatizationList;
	// 图片
	public List<MobilePictureInfo> enablePicture;

	/**
	 * The accessor names use IssueStatic rather than the field's name issueStatistic, so JavaBeans
	 * introspection sees a property named issueStatic.
	 */
	public IssueStatistic getIssueStatic() {
		return issueStatistic;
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

	public void setInformatizationList(GridPage<JobContent> informatizationList) {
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

	/**
	 * Unlike the other setters, this parameter is named gridPage, but it is assigned to workList.
	 */
	public void setWorkList(GridPage<JobContent> gridPage) {
		this.workList = gridPage;
	}

	public List<MobilePictureInfo> getEnablePicture() {
		return enablePicture;
	}

	public void setEnablePicture(List<MobilePictureInfo> enablePicture) {
		this.enablePicture = enablePicture;
	}

}
