/*
 * Stand-in for the app's own HTTP server (the grid management back end): statistics counted from
 * the records it holds: basic data (people, houses, organisations) by org and month, and the
 * dispute issues by month, type and handling.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class StatisticsHandlers {
	/**
	 * Basic data records: type (householdStaff, floatingPopulation, overseaPersonnel,
	 * actualHouse, rentalHouse, longBan, newEconomicOrganizations), orgId, createDate
	 * (yyyy-MM-dd), rentalHouse (true for people living in a rented house).
	 */
	static final String BASIC_DATA = "basicData";
	/** Months shown by a trend line. */
	static final int TREND_MONTHS = 6;

	private StatisticsHandlers() {
	}

	static void register(Routes routes) {
		// type, orgId: one row per administrative org under the org (just the org itself for a
		// grid) with its totals, then a 合计 row.
		routes.action("action_people_statistic_leader_list", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String orgId = request.param("orgId", "");
				String type = request.param("type", "");
				String today = today();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				int[] sums = new int[3];
				for (JsonObject org : areasOrSelf(store, orgId)) {
					int[] counts = counts(store, type, org.get("id").getAsString(), today);
					JsonObject row = row(org.get("orgName").getAsString(), counts);
					row.addProperty("id", org.get("id").getAsString());
					row.addProperty("parentId", orgId);
					row.addProperty("orgLevel", org.get("level").getAsInt());
					rows.add(row);
					for (int i = 0; i < 3; i++) {
						sums[i] += counts[i];
					}
				}
				rows.add(row("合计", sums));
				return Reply.json(HomeHandlers.firstRows(rows, rows.size()));
			}
		});

		// orgId, type, yearMonth (yyyy-MM, "" for this month): the total of each of the six
		// months up to that month, as {statisticsType: month, thisMonthCount: total}.
		routes.action("action_get_line_static_data", new Handler() {
			@Override
			public Reply handle(Request request) {
				Calendar month = month(request.param("yearMonth", ""));
				month.add(Calendar.MONTH, 1 - TREND_MONTHS);
				JsonArray points = new JsonArray();
				for (int i = 0; i < TREND_MONTHS; i++) {
					points.add(point(new SimpleDateFormat("yyyy-MM").format(month.getTime()),
							total(request.store(), request.param("type", ""),
									request.param("orgId", ""), monthEnd(month))));
					month.add(Calendar.MONTH, 1);
				}
				return Reply.json(points);
			}
		});

		// orgId, type, yearMonth: the total at the end of that month of each administrative org
		// under the org (the org itself for a grid).
		routes.action("action_get_pie_static_data", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String end = monthEnd(month(request.param("yearMonth", "")));
				JsonArray parts = new JsonArray();
				for (JsonObject org : areasOrSelf(store, request.param("orgId", ""))) {
					parts.add(point(org.get("orgName").getAsString(), total(store,
							request.param("type", ""), org.get("id").getAsString(), end)));
				}
				return Reply.json(parts);
			}
		});

		registerDisputes(routes);
	}

	private static void registerDisputes(Routes routes) {
		// orgId, dateStr (yyyy-MM, "" for this month): the issues added under the org in each of
		// the six months up to that month, as bean DisputeStatistic {month, num}.
		routes.action("action_get_dispute_static_trend", new Handler() {
			@Override
			public Reply handle(Request request) {
				List<JsonObject> issues = issuesUnder(request.store(), request.param("orgId", ""));
				Calendar month = month(request.param("dateStr", ""));
				month.add(Calendar.MONTH, 1 - TREND_MONTHS);
				JsonArray points = new JsonArray();
				for (int i = 0; i < TREND_MONTHS; i++) {
					String name = new SimpleDateFormat("yyyy-MM").format(month.getTime());
					int num = 0;
					for (JsonObject issue : issues) {
						if (IssueHandlers.string(issue, "createDate").startsWith(name)) {
							num++;
						}
					}
					JsonObject point = new JsonObject();
					point.addProperty("month", name);
					point.addProperty("num", num);
					points.add(point);
					month.add(Calendar.MONTH, 1);
				}
				return Reply.json(points);
			}
		});

		// orgId, dateStr: one DisputeStatistic of the month under the org: assisthandle (added
		// issues now at another org than where they occurred), completed (issues concluded),
		// score (assessment points of its grid workers), supervise (added issues marked important
		// or emergency).
		routes.action("action_get_dispute_static_pie", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String orgId = request.param("orgId", "");
				String month = new SimpleDateFormat("yyyy-MM").format(month(request.param("dateStr", "")).getTime());
				int assist = 0;
				int completed = 0;
				int supervise = 0;
				for (JsonObject issue : issuesUnder(store, orgId)) {
					if (closedIn(issue, month)) {
						completed++;
					}
					if (IssueHandlers.string(issue, "createDate").startsWith(month)) {
						if (!issue.get("closed").getAsBoolean()
								&& !occurOrg(issue).equals(IssueHandlers.string(issue, "needDoOrgId"))) {
							assist++;
						}
						if ("true".equals(IssueHandlers.string(issue, "important"))
								|| "true".equals(IssueHandlers.string(issue, "isEmergency"))) {
							supervise++;
						}
					}
				}
				double score = 0;
				for (JsonObject item : store.collection(HomeHandlers.ASSESSMENTS)) {
					if (month.equals(item.get("yearMonth").getAsString()) && inSubtree(store,
							store.account(item.get("userName").getAsString()).get("orgId").getAsString(), orgId)) {
						score += Double.parseDouble(item.get("score").getAsString());
					}
				}
				JsonObject pie = new JsonObject();
				pie.addProperty("month", month);
				pie.addProperty("assisthandle", assist);
				pie.addProperty("completed", completed);
				pie.addProperty("score", (int) score);
				pie.addProperty("supervise", supervise);
				JsonArray reply = new JsonArray();
				reply.add(pie);
				return Reply.json(reply);
			}
		});

		// orgId, time (yyyy-MM): per big issue type the issues added (issueadd) and concluded
		// (assisthandle) under the org that month, then a 合计 row.
		routes.action("action_get_dispute_static_type", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String month = request.param("time", "");
				List<JsonObject> issues = issuesUnder(store, request.param("orgId", ""));
				JsonArray rows = new JsonArray();
				int added = 0;
				int done = 0;
				for (JsonObject domain : store.collection(IssueHandlers.DOMAINS)) {
					if (domain.has("pinyin")) {
						continue;
					}
					String name = domain.get("domainName").getAsString();
					int typeAdded = 0;
					int typeDone = 0;
					for (JsonObject issue : issues) {
						if (ofDomain(issue, name)) {
							typeAdded += IssueHandlers.string(issue, "createDate").startsWith(month) ? 1 : 0;
							typeDone += closedIn(issue, month) ? 1 : 0;
						}
					}
					JsonObject row = dispute(name, typeAdded, typeDone);
					row.addProperty("id", domain.get("id").getAsString());
					rows.add(row);
					added += typeAdded;
					done += typeDone;
				}
				rows.add(dispute("合计", added, done));
				return Reply.json(rows);
			}
		});
	}

	/** The basic data counts of the home page (bean StatisticsBaseInfoAddCountVo) of an org. */
	static JsonObject gridInfo(Store store, String orgId) {
		JsonObject org = store.org(orgId);
		String today = today();
		JsonObject info = new JsonObject();
		info.addProperty("statisticsType", org == null ? "" : org.get("orgName").getAsString());
		int household = total(store, "householdStaff", orgId, today);
		int floating = total(store, "floatingPopulation", orgId, today);
		info.addProperty("householdStaffCount", household);
		info.addProperty("floatingPopulationCount", floating);
		info.addProperty("peopleCount", household + floating + total(store, "overseaPersonnel", orgId, today));
		info.addProperty("houseCount", total(store, "actualHouse", orgId, today));
		info.addProperty("rentalHouseCount", total(store, "rentalHouse", orgId, today));
		int renting = 0;
		for (JsonObject record : store.collection(BASIC_DATA)) {
			if (record.has("rentalHouse") && record.get("rentalHouse").getAsBoolean()
					&& inSubtree(store, record.get("orgId").getAsString(), orgId)) {
				renting++;
			}
		}
		info.addProperty("rentalPeopleCount", renting);
		return info;
	}

	// ---- issues (Store.ISSUES, kept by IssueHandlers; linkage issues are not counted)

	/** The issues waiting at the org, as rows of the app's lists. */
	static List<JsonObject> needDoIssues(Store store, String orgId) {
		return issues(store, "todo", orgId);
	}

	/** The publicity cases under the org: its concluded issues (the "exam" list). */
	static List<JsonObject> publicityIssues(Store store, String orgId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject issue : IssueHandlers.issues(store)) {
			if (!issue.get("linkage").getAsBoolean() && issue.get("closed").getAsBoolean()
					&& inSubtree(store, occurOrg(issue), orgId)) {
				rows.add(IssueHandlers.listView(issue));
			}
		}
		return rows;
	}

	/** The org's counts of the todo, done and finish lists (bean IssueStatistic). */
	static JsonObject issueCounts(Store store, String orgId) {
		JsonObject counts = new JsonObject();
		counts.addProperty("pending", issues(store, "todo", orgId).size());
		counts.addProperty("processing", issues(store, "done", orgId).size());
		counts.addProperty("concluded", issues(store, "finish", orgId).size());
		return counts;
	}

	private static List<JsonObject> issues(Store store, String kind, String orgId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject issue : IssueHandlers.issues(store)) {
			if (!issue.get("linkage").getAsBoolean() && IssueHandlers.matches(kind, issue, orgId)) {
				rows.add(IssueHandlers.listView(issue));
			}
		}
		return rows;
	}

	private static String occurOrg(JsonObject issue) {
		return IssueHandlers.string(issue.getAsJsonObject("occurOrg"), "id");
	}

	/** Non-linkage issues occurring under the org. */
	private static List<JsonObject> issuesUnder(Store store, String orgId) {
		List<JsonObject> issues = new ArrayList<JsonObject>();
		for (JsonObject issue : IssueHandlers.issues(store)) {
			if (!issue.get("linkage").getAsBoolean() && inSubtree(store, occurOrg(issue), orgId)) {
				issues.add(issue);
			}
		}
		return issues;
	}

	private static boolean closedIn(JsonObject issue, String month) {
		return issue.get("closed").getAsBoolean() && IssueHandlers.string(issue, "closedDate").startsWith(month);
	}

	/** Whether one of the issue's types is of the big type. */
	private static boolean ofDomain(JsonObject issue, String domainName) {
		for (JsonElement type : issue.getAsJsonArray("issueTypes")) {
			if (domainName.equals(IssueHandlers.string(type.getAsJsonObject().getAsJsonObject("issueTypeDomain"),
					"domainName"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject dispute(String domainName, int added, int done) {
		JsonObject row = new JsonObject();
		row.addProperty("domainName", domainName);
		row.addProperty("issueadd", added);
		row.addProperty("assisthandle", done);
		return row;
	}

	/** Whether org id lies in the tree under root (root included). */
	static boolean inSubtree(Store store, String id, String root) {
		for (JsonObject org = store.org(id); org != null;
				org = org.has("parentId") ? store.org(org.get("parentId").getAsString()) : null) {
			if (org.get("id").getAsString().equals(root)) {
				return true;
			}
		}
		return false;
	}

	/** The administrative orgs directly under an org. */
	static List<JsonObject> areas(Store store, String orgId) {
		List<JsonObject> areas = new ArrayList<JsonObject>();
		for (JsonObject child : store.childOrgs(orgId)) {
			if (child.get("type").getAsInt() == 0) {
				areas.add(child);
			}
		}
		return areas;
	}

	private static List<JsonObject> areasOrSelf(Store store, String orgId) {
		List<JsonObject> areas = areas(store, orgId);
		if (areas.isEmpty() && store.org(orgId) != null) {
			areas.add(store.org(orgId));
		}
		return areas;
	}

	/** Records of the type under the org: all until a day, of that day's month, of that day. */
	private static int[] counts(Store store, String type, String orgId, String day) {
		int[] counts = new int[3];
		for (JsonObject record : store.collection(BASIC_DATA)) {
			String created = record.get("createDate").getAsString();
			if (type.equals(record.get("type").getAsString()) && created.compareTo(day) <= 0
					&& inSubtree(store, record.get("orgId").getAsString(), orgId)) {
				counts[0]++;
				if (created.startsWith(day.substring(0, 7))) {
					counts[1]++;
				}
				if (created.equals(day)) {
					counts[2]++;
				}
			}
		}
		return counts;
	}

	private static int total(Store store, String type, String orgId, String day) {
		return counts(store, type, orgId, day)[0];
	}

	private static JsonObject row(String name, int[] counts) {
		JsonObject row = new JsonObject();
		row.addProperty("statisticsType", name);
		row.addProperty("allCount", counts[0]);
		row.addProperty("thisMonthCount", counts[1]);
		row.addProperty("todayAddCount", counts[2]);
		return row;
	}

	private static JsonObject point(String name, int count) {
		JsonObject point = new JsonObject();
		point.addProperty("statisticsType", name);
		point.addProperty("thisMonthCount", count);
		return point;
	}

	/** The first day of a yyyy-MM month; this month for "" or a malformed value. */
	static Calendar month(String yearMonth) {
		Calendar month = Calendar.getInstance();
		if (yearMonth.matches("\\d{4}-\\d{2}")) {
			month.set(Integer.parseInt(yearMonth.substring(0, 4)),
					Integer.parseInt(yearMonth.substring(5)) - 1, 1);
		}
		month.set(Calendar.DAY_OF_MONTH, 1);
		return month;
	}

	private static String monthEnd(Calendar month) {
		Calendar end = (Calendar) month.clone();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		return day(end.getTime());
	}

	static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	static String today() {
		return day(new Date());
	}
}
