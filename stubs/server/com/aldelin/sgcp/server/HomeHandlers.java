/*
 * Stand-in for the app's own HTTP server (the grid management back end): the home page, the
 * assessments of grid workers with their rankings, and the work news (dynamic work and
 * informatization progress).
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class HomeHandlers {
	/**
	 * Assessment records of grid workers: userName, orgId, yearMonth (yyyy-MM, the month they
	 * count for), project, score (signed number as text), describe, createDate, attachFiles.
	 */
	static final String ASSESSMENTS = "assessments";
	/**
	 * Work news: jobContentTitle, jobContentMatter, workEditor, editorDate, orgId, isoverdate,
	 * moduleType ("informatization" for the informatization progress, else dynamic work),
	 * workFiles [{id, fileName, fileActualUrl}].
	 */
	static final String JOB_CONTENTS = "jobContents";
	/** Pictures of the home carousel: largeResolutionPower (the picture's path). */
	static final String HOME_PICTURES = "homePictures";

	private HomeHandlers() {
	}

	static void register(Routes routes) {
		// actionType leader|cadre, orgId; leaders also send rows and moduleType. Leaders get the
		// work news, the issues waiting and the publicity cases of the org; others the basic data
		// counts and issue counts of the org. Both get the carousel pictures.
		routes.action("action_get_homepage_date", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String orgId = request.param("orgId", "");
				JsonObject info = new JsonObject();
				JsonArray pictures = new JsonArray();
				for (JsonObject picture : store.collection(HOME_PICTURES)) {
					pictures.add(picture.deepCopy());
				}
				info.add("enablePicture", pictures);
				if ("leader".equals(request.param("actionType"))) {
					int rows = request.intParam("rows", 5);
					info.add("workList", firstRows(jobContents(store, orgId, false, false), rows));
					info.add("informatizationList",
							firstRows(jobContents(store, orgId, false, true), rows));
					info.add("needDoIssuePage", firstRows(StatisticsHandlers.needDoIssues(store, orgId), rows));
					info.add("publicltyCassIssues",
							firstRows(StatisticsHandlers.publicityIssues(store, orgId), rows));
				} else {
					info.add("gridInfoStatistics", StatisticsHandlers.gridInfo(store, orgId));
					info.add("issueStatistic", StatisticsHandlers.issueCounts(store, orgId));
				}
				return Reply.json(info);
			}
		});

		// No params: the logged-in user's assessment totals of this month, quarter, half year
		// and year.
		routes.action("action_get_home_assessinfo", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject account = request.account();
				String userName = account.get("userName").getAsString();
				Calendar now = Calendar.getInstance();
				int year = now.get(Calendar.YEAR);
				int month = now.get(Calendar.MONTH) + 1;
				JsonObject assess = new JsonObject();
				List<JsonObject> all = request.store().collection(ASSESSMENTS);
				assess.addProperty("monthScore", (int) score(all, userName, year, "month", month));
				assess.addProperty("quarterScore",
						(int) score(all, userName, year, "quarter", (month + 2) / 3));
				assess.addProperty("halfYearScore",
						(int) score(all, userName, year, "halfYear", (month + 5) / 6));
				assess.addProperty("yearScore", (int) score(all, userName, year, "year", 0));
				assess.addProperty("userName", userName);
				assess.addProperty("orgId", account.get("orgId").getAsString());
				return Reply.json(assess);
			}
		});

		// type 1 month, 2 quarter, 3 half year, 4 year; page, rwos: the logged-in user's
		// assessment items of the current period, newest first.
		routes.action("action_get_assessdetail", new Handler() {
			@Override
			public Reply handle(Request request) {
				String userName = request.account().get("userName").getAsString();
				Calendar now = Calendar.getInstance();
				int month = now.get(Calendar.MONTH) + 1;
				String[] types = { "month", "quarter", "halfYear", "year" };
				int type = Math.max(1, Math.min(4, request.intParam("type", 1)));
				int[] parts = { month, (month + 2) / 3, (month + 5) / 6, 0 };
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject item : request.store().collection(ASSESSMENTS)) {
					if (userName.equals(item.get("userName").getAsString())
							&& inPeriod(item, now.get(Calendar.YEAR), types[type - 1],
									parts[type - 1])) {
						items.add(item);
					}
				}
				Collections.sort(items, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return IssueHandlers.string(b, "createDate").compareTo(IssueHandlers.string(a, "createDate"));
					}
				});
				return Reply.json(GridPages.of(items, request));
			}
		});

		// userAssessmentLogger.{organization.id, userName, yearMonth (yyyy_MM), project, score,
		// describe}, type plusScore|minusScore, files under "file": a manual score of a grid
		// worker, given by a leader.
		routes.action("action_assess_operation", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				if (!request.account().get("leader").getAsBoolean()) {
					return Reply.error(400, "只有领导可以人工加减分");
				}
				JsonObject logger = request.bean("userAssessmentLogger");
				JsonObject worker = store.account(request.param("userAssessmentLogger.userName", ""));
				if (worker == null) {
					return Reply.error(400, "没有这个网格员");
				}
				String yearMonth = request.param("userAssessmentLogger.yearMonth", "");
				if (!yearMonth.matches("\\d{4}_\\d{2}")) {
					return Reply.error(400, "考核月份不正确");
				}
				double score;
				try {
					score = Double.parseDouble(request.param("userAssessmentLogger.score", ""));
				} catch (NumberFormatException e) {
					return Reply.error(400, "分值不正确");
				}
				boolean plus = "plusScore".equals(request.param("type"));
				if (plus != score > 0) {
					return Reply.error(400, "分值不正确");
				}
				JsonObject item = new JsonObject();
				item.addProperty("id", store.nextId());
				item.addProperty("userName", worker.get("userName").getAsString());
				item.addProperty("orgId", worker.get("orgId").getAsString());
				item.addProperty("yearMonth", yearMonth.replace('_', '-'));
				item.addProperty("project", logger.has("project") ? logger.get("project").getAsString() : "");
				item.addProperty("score", request.param("userAssessmentLogger.score"));
				item.addProperty("describe", request.param("userAssessmentLogger.describe", ""));
				item.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				JsonArray files = new JsonArray();
				for (Request.Part part : request.files("file")) {
					files.add(part.fileName);
				}
				item.add("attachFiles", files);
				store.collection(ASSESSMENTS).add(item);
				return Reply.ok();
			}
		});

		// rankingVo.{year, type, month, organization.id}, page, rwos: the grid workers under
		// the org ranked by their score of the period.
		routes.action("action_get_grid_rank", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String orgId = request.param("rankingVo.organization.id", "");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject account : store.accounts()) {
					String workerOrg = account.get("orgId").getAsString();
					if (!account.get("leader").getAsBoolean()
							&& StatisticsHandlers.inSubtree(store, workerOrg, orgId)) {
						JsonObject row = new JsonObject();
						row.addProperty("gridUserName", account.get("userName").getAsString());
						row.add("organization", store.orgView(store.org(workerOrg)));
						row.addProperty("score", periodScore(store, request,
								account.get("userName").getAsString()));
						rows.add(row);
					}
				}
				return Reply.json(GridPages.of(ranked(rows), request));
			}
		});

		// The same params: the administrative orgs under the org ranked by the mean score of
		// their grid workers.
		routes.action("action_get_jurisdiction_rank", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject org : StatisticsHandlers.areas(store,
						request.param("rankingVo.organization.id", ""))) {
					String id = org.get("id").getAsString();
					double sum = 0;
					int workers = 0;
					for (JsonObject account : store.accounts()) {
						if (!account.get("leader").getAsBoolean() && StatisticsHandlers.inSubtree(store,
								account.get("orgId").getAsString(), id)) {
							sum += periodScore(store, request, account.get("userName").getAsString());
							workers++;
						}
					}
					JsonObject row = new JsonObject();
					row.add("organization", store.orgView(org));
					row.addProperty("score", workers == 0 ? 0 : Math.round(sum * 10 / workers) / 10.0);
					rows.add(row);
				}
				return Reply.json(GridPages.of(ranked(rows), request));
			}
		});

		// orgId, jobContentLevel 0 (the org itself) or 1 (the orgs under it), moduleType
		// (informatization, else dynamic work), page, rows.
		routes.action("action_get_dynamicwork_list", new JobContentList(false));
		routes.action("action_get_inforprogress_list", new JobContentList(true));
		// jobContent.id: one work news item.
		routes.action("action_dynamicwork_view", new JobContentView());
		routes.action("action_inforprogress_view", new JobContentView());
	}

	private static class JobContentList implements Handler {
		private final boolean informatization;

		JobContentList(boolean informatization) {
			this.informatization = informatization;
		}

		@Override
		public Reply handle(Request request) {
			boolean info = informatization || "informatization".equals(request.param("moduleType"));
			return Reply.json(GridPages.of(jobContents(request.store(), request.param("orgId", ""),
					request.intParam("jobContentLevel", 0) == 1, info), request));
		}
	}

	private static class JobContentView implements Handler {
		@Override
		public Reply handle(Request request) {
			JsonObject item = request.store().find(JOB_CONTENTS, request.param("jobContent.id"));
			if (item == null) {
				return Reply.error(404, "该工作已不存在");
			}
			return Reply.json(jobContentView(request.store(), item));
		}
	}

	/** Work news of the org (or of the orgs under it), newest first, as bean.JobContent. */
	static List<JsonObject> jobContents(Store store, String orgId, boolean below, boolean info) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject item : store.collection(JOB_CONTENTS)) {
			String itemOrg = item.get("orgId").getAsString();
			boolean level = below ? !itemOrg.equals(orgId) && StatisticsHandlers.inSubtree(store, itemOrg, orgId)
					: itemOrg.equals(orgId);
			boolean isInfo = "informatization".equals(item.get("moduleType").getAsString());
			if (level && isInfo == info) {
				items.add(jobContentView(store, item));
			}
		}
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("editorDate").getAsString().compareTo(a.get("editorDate").getAsString());
			}
		});
		return items;
	}

	private static JsonObject jobContentView(Store store, JsonObject item) {
		JsonObject view = item.deepCopy();
		JsonObject org = store.org(item.get("orgId").getAsString());
		view.add("organization", store.orgView(org));
		view.addProperty("orgName", org.get("orgName").getAsString());
		view.addProperty("createDate", item.get("editorDate").getAsString());
		return view;
	}

	/** A GridPage of the first rows of a list. */
	static JsonObject firstRows(List<JsonObject> all, int rows) {
		JsonArray page = new JsonArray();
		for (int i = 0; i < Math.min(rows, all.size()); i++) {
			page.add(all.get(i).deepCopy());
		}
		JsonObject gridPage = new JsonObject();
		gridPage.add("rows", page);
		gridPage.addProperty("page", 1);
		gridPage.addProperty("total", all.isEmpty() ? 0 : (all.size() + rows - 1) / rows);
		gridPage.addProperty("records", all.size());
		return gridPage;
	}

	/** Highest score first, with its place ("1", "2", ...; equal scores share a place). */
	private static List<JsonObject> ranked(List<JsonObject> rows) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble());
			}
		});
		for (int i = 0; i < rows.size(); i++) {
			boolean tie = i > 0 && rows.get(i).get("score").getAsDouble() == rows.get(i - 1)
					.get("score").getAsDouble();
			rows.get(i).addProperty("rank", tie ? rows.get(i - 1).get("rank").getAsString()
					: String.valueOf(i + 1));
		}
		return rows;
	}

	/** The worker's score in the period of rankingVo.{year, type, month} (default this month). */
	private static double periodScore(Store store, Request request, String userName) {
		Calendar now = Calendar.getInstance();
		int year = request.intParam("rankingVo.year", now.get(Calendar.YEAR));
		int part = request.intParam("rankingVo.month", now.get(Calendar.MONTH) + 1);
		return score(store.collection(ASSESSMENTS), userName, year,
				request.param("rankingVo.type", "month"), part);
	}

	/** Sum of a worker's scores in the part-th month, quarter or half of the year, or the year. */
	static double score(List<JsonObject> items, String userName, int year, String type, int part) {
		double sum = 0;
		for (JsonObject item : items) {
			if (userName.equals(item.get("userName").getAsString()) && inPeriod(item, year, type, part)) {
				sum += Double.parseDouble(item.get("score").getAsString());
			}
		}
		return sum;
	}

	private static boolean inPeriod(JsonObject item, int year, String type, int part) {
		String[] yearMonth = item.get("yearMonth").getAsString().split("-");
		int month = Integer.parseInt(yearMonth[1]);
		if (Integer.parseInt(yearMonth[0]) != year) {
			return false;
		}
		if ("month".equals(type)) {
			return month == part;
		} else if ("quarter".equals(type)) {
			return (month + 2) / 3 == part;
		} else if ("halfYear".equals(type)) {
			return (month + 5) / 6 == part;
		}
		return true;
	}
}
