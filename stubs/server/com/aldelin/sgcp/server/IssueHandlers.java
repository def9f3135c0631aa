/*
 * Stand-in for the app's own HTTP server (the grid management back end): issues (事件) and
 * linkage issues (联动事件, issueFlag=1): the type lists, add and edit with attachments, the lists
 * of an org, the detail, accepting, the handle operations with their flow log, the host unit and
 * copy target lists, the linkage counts and the key person search.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An issue is kept in Store.ISSUES in the shape of the app's bean.IssueNew, plus what the server
 * needs: "needDoOrgId" (the org of the current step), "stepId", "needAccept" (the step waits for
 * 受理, dealCode 61), "closed", "orgIds" (every org the issue passed), "handledOrgIds", "steps"
 * (id, orgId, previous step), "logs" (bean.IssueLogNew, oldest first), "attachFiles" (id,
 * fileName, fileActualUrl, logId: null for the issue's own files) and "mainParties".
 *
 * A new issue starts at its occurring org, already accepted there. 上报 and 交办 move it to the
 * chosen host unit, where it waits to be accepted; 回退 moves it back to the org it came from;
 * 结案 closes it; 办理 only adds to the log.
 */
final class IssueHandlers {
	static final String DOMAINS = "issueTypeDomains";
	static final String TYPES = "issueTypes";
	static final String KEY_PERSONS = "keyPersons";

	static final int ACCEPT = 61;
	static final int REPORT = 11;
	static final int ASSIGN = 12;
	static final int HANDLE = 21;
	static final int GIVE_BACK = 31;
	static final int CLOSE = 41;

	private IssueHandlers() {
	}

	static void register(Routes routes) {
		// The server's own port (as AppServer.start() picks it), for absolute file URLs.
		final String port = String.valueOf(Integer.getInteger("sgcp.server.port",
				Integer.parseInt(routes.path("port").substring(1))));

		// [issueFlag=1]: the big types (bean.NewIssueTypeDomain) of issues or of linkage issues.
		routes.action("action_get_issue_bigtype", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonArray domains = new JsonArray();
				for (JsonObject domain : request.store().collection(DOMAINS)) {
					if (isLinkage(request) == domain.has("pinyin")) {
						domains.add(domain.deepCopy());
					}
				}
				return Reply.json(domains);
			}
		});

		// issueType.issueTypeDomain.id: the small types (bean.IssueType) of a big type.
		routes.action("action_get_issue_smalltype", new Handler() {
			@Override
			public Reply handle(Request request) {
				String domainId = request.param("issueType.issueTypeDomain.id", "");
				JsonArray types = new JsonArray();
				for (JsonObject type : request.store().collection(TYPES)) {
					if (domainId.equals(type.get("domainId").getAsString())) {
						types.add(typeView(request.store(), type));
					}
				}
				return Reply.json(types);
			}
		});

		routes.action("action_issue_add", new Save(false));
		routes.action("action_linkage_add", new Save(false));
		routes.action("action_issue_edit", new Save(true));
		routes.action("action_linkage_update", new Save(true));

		// keyId (the issue id): deletes an issue the user's org added and still holds.
		routes.action("action_issue_delete", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject issue = byId(request.store(), request.param("keyId"));
				if (issue == null || !orgId(request).equals(string(issue, "needDoOrgId"))) {
					return Reply.error(400, "该事件不能删除");
				}
				issues(request.store()).remove(issue);
				return Reply.ok();
			}
		});

		routes.action("action_issue_list", new IssueList("todo"));
		routes.action("action_issue_donelist", new IssueList("done"));
		routes.action("action_issue_Completedlist", new IssueList("finish"));
		routes.action("action_prang_exam_list", new IssueList("exam"));
		routes.action("action_issue_JurisdictionsNeedDolist", new IssueList("areaTodo"));
		routes.action("action_issue_JurisdictionsCompletedIssueslist", new IssueList("areaFinish"));
		routes.action("action_issue_static_through_data", new IssueList("through"));

		// issueId: bean.IssueCheck of the issue as the user's org sees it.
		routes.action("action_issue_info", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject issue = byId(request.store(), request.param("issueId"));
				if (issue == null) {
					return Reply.error(400, "事件不存在");
				}
				return Reply.json(check(issue, orgId(request)));
			}
		});

		// dealCode=61, keyId (the step), [issueFlag]: the operation to accept, prefilled with the
		// user; linkage issues get it wrapped as {"operation": ..}.
		routes.action("action_issue_accept", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject issue = byStep(request);
				if (issue == null || !issue.get("needAccept").getAsBoolean()) {
					return Reply.error(400, "该事件无需受理");
				}
				JsonObject operation = operation(request, issue);
				if (isLinkage(request)) {
					JsonObject wrapped = new JsonObject();
					wrapped.add("operation", operation);
					return Reply.json(wrapped);
				}
				return Reply.json(operation);
			}
		});

		// issueStepId: bean.GetIssueHandleData, the operations the step's org may do.
		routes.action("action_issue_getHandleData", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject issue = find(request.store(), request.param("issueStepId"));
				if (issue == null || issue.get("closed").getAsBoolean()
						|| !orgId(request).equals(string(issue, "needDoOrgId"))) {
					return Reply.error(400, "该事件不在本部门办理");
				}
				if (issue.get("needAccept").getAsBoolean()) {
					return Reply.error(400, "请先受理该事件");
				}
				Store store = request.store();
				JsonObject org = store.org(string(issue, "needDoOrgId"));
				JsonArray canDo = new JsonArray();
				canDo.add(op(HANDLE, "办理"));
				if (previousOrg(issue) != null) {
					canDo.add(op(GIVE_BACK, "回退"));
				}
				canDo.add(op(CLOSE, "结案"));
				if (org.has("parentId")) {
					canDo.add(op(REPORT, "上报"));
				}
				if (!store.childOrgs(org.get("id").getAsString()).isEmpty()) {
					canDo.add(op(ASSIGN, "交办"));
				}
				JsonObject data = new JsonObject();
				data.addProperty("keyId", string(issue, "stepId"));
				data.add("operation", operation(request, issue));
				data.add("canDoList", canDo);
				return Reply.json(data);
			}
		});

		// keyId, dealCode, [exceptIds]: the orgs an issue may go to, as a GridPage of
		// bean.AutoCompleteData: the parent org for 上报, the child orgs for 交办.
		routes.action("action_issue_hostUnit", new Targets(false));
		// keyId, dealCode, [exceptIds]: the orgs that may get a copy: the other orgs under the
		// same parent.
		routes.action("action_issue_copyTarget", new Targets(true));

		// keyId, dealCode and operation.*, files: one operation on the current step.
		routes.action("action_issue_handle", new Handler() {
			@Override
			public Reply handle(Request request) {
				return deal(request);
			}
		});

		// GET attachmentId: removes an attachment of an issue the user's org holds.
		routes.action("action_issue_attachment_delete", new Handler() {
			@Override
			public Reply handle(Request request) {
				String id = request.param("attachmentId", "");
				for (JsonObject issue : issues(request.store())) {
					JsonArray files = issue.getAsJsonArray("attachFiles");
					for (int i = 0; i < files.size(); i++) {
						if (id.equals(string(files.get(i).getAsJsonObject(), "id"))) {
							if (!orgId(request).equals(string(issue, "needDoOrgId"))) {
								return Reply.error(400, "该附件不能删除");
							}
							files.remove(i);
							return Reply.ok();
						}
					}
				}
				return Reply.error(400, "附件不存在");
			}
		});

		// url (an attachment's fileActualUrl): the address to fetch it from.
		routes.literal("/attach/getAttachUrl.json", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.text("http://" + AppServer.HOST + ":" + port + request.param("url", ""));
			}
		});

		// itdPinYin, issueFlag=1: bean.LinkageNumber of the user's org for that linkage type.
		routes.action("action_get_linkage_number", new Handler() {
			@Override
			public Reply handle(Request request) {
				String orgId = orgId(request);
				int[] counts = new int[3];
				for (JsonObject issue : issues(request.store())) {
					if (!issue.get("linkage").getAsBoolean()
							|| !request.param("itdPinYin", "").equals(string(issue, "itdPinYin"))) {
						continue;
					}
					if (matches("todo", issue, orgId)) {
						counts[0]++;
					} else if (matches("done", issue, orgId)) {
						counts[1]++;
					} else if (matches("finish", issue, orgId)) {
						counts[2]++;
					}
				}
				JsonObject number = new JsonObject();
				number.addProperty("pending", counts[0]);
				number.addProperty("processing", counts[1]);
				number.addProperty("concluded", counts[2]);
				return Reply.json(number);
			}
		});

		// populationBaseQueryVo.name: the key persons of that name under the user's org, as a
		// GridPage of bean.MainPeopleSearchBean.
		routes.action("action_getKeyPerson", new Handler() {
			@Override
			public Reply handle(Request request) {
				String name = request.param("populationBaseQueryVo.name", "");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject person : request.store().collection(KEY_PERSONS)) {
					if (name.length() > 0 && string(person, "name").contains(name) && StatisticsHandlers
							.inSubtree(request.store(), string(person, "orgId"), orgId(request))) {
						found.add(person);
					}
				}
				return Reply.json(GridPages.of(found, request));
			}
		});
	}

	/** Add (issue.* fields, selectedTypes, mainParties[i].*, files) or edit (also issue.id). */
	private static class Save implements Handler {
		private final boolean edit;

		Save(boolean edit) {
			this.edit = edit;
		}

		@Override
		public Reply handle(Request request) {
			Store store = request.store();
			JsonObject fields = request.bean("issue");
			if (string(fields, "subject").length() == 0 || string(fields, "occurDate").length() == 0) {
				return Reply.error(400, "请填写事件名称和发生时间");
			}
			JsonArray types = selectedTypes(store, request.param("selectedTypes", ""));
			if (types.size() == 0) {
				return Reply.error(400, "请选择事件类型");
			}
			JsonObject issue;
			String now = now();
			if (edit) {
				issue = byId(store, string(fields, "id"));
				if (issue == null || !orgId(request).equals(string(issue, "needDoOrgId"))) {
					return Reply.error(400, "该事件不能修改");
				}
			} else {
				JsonObject org = store.org(string(fields.getAsJsonObject("occurOrg"), "id"));
				if (org == null) {
					return Reply.error(400, "请选择发生地点所属部门");
				}
				issue = new JsonObject();
				String id = store.nextId();
				issue.addProperty("id", id);
				issue.addProperty("serialNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
				issue.addProperty("linkage", isLinkage(request));
				issue.add("occurOrg", orgRef(org));
				issue.add("createOrg", orgRef(org));
				issue.addProperty("createDate", now.substring(0, 10));
				issue.addProperty("needDoOrgId", org.get("id").getAsString());
				issue.addProperty("needAccept", false);
				issue.addProperty("closed", false);
				issue.add("orgIds", new JsonArray());
				issue.get("orgIds").getAsJsonArray().add(org.get("id"));
				issue.add("handledOrgIds", new JsonArray());
				issue.add("steps", new JsonArray());
				issue.add("logs", new JsonArray());
				issue.add("attachFiles", new JsonArray());
				newStep(store, issue, org.get("id").getAsString(), null);
				addLog(store, issue, request, null, "新增", fields.has("issueContent") ? string(fields, "issueContent") : "");
				store.collection(Store.ISSUES).add(issue);
			}
			Store.copy(fields, issue, "subject", "occurDate", "occurLocation", "mainCharacters",
					"issueContent", "handleOrg", "handleOwner", "handleOwnerMobile", "handleOwnerPhone",
					"handleSituation", "handleTime", "centerLat", "centerLon");
			issue.addProperty("relatePeopleCount", number(string(fields, "relatePeopleCount")));
			issue.addProperty("important", "true".equals(string(fields, "important")));
			issue.addProperty("isEmergency", "true".equals(string(fields, "isEmergency")));
			issue.addProperty("urgency", number(string(fields, "urgency")));
			issue.addProperty("mediate", "true".equals(string(fields, "mediate")));
			issue.addProperty("handleSuccessed", "true".equals(string(fields, "handleSuccessed")));
			issue.add("issueKind", dictRef(store, "事件性质", string(fields.getAsJsonObject("issueKind"), "id")));
			issue.add("resolvingWay", dictRef(store, "化解方式", string(fields.getAsJsonObject("resolvingWay"), "id")));
			issue.add("issueTypes", types);
			JsonObject firstDomain = types.get(0).getAsJsonObject().getAsJsonObject("issueTypeDomain");
			if (firstDomain.has("pinyin")) {
				issue.add("itdPinYin", firstDomain.get("pinyin"));
			}
			issue.add("mainParties", mainParties(store, request));
			issue.addProperty("lastUpdate", now);
			addFiles(issue, request, null);
			return Reply.ok();
		}
	}

	/**
	 * A list of the org (orgId): its issues or linkage issues (issueFlag=1, of type itdPinYin when
	 * given), of the year tableYear ("2021": 2021 and before), or matching the searchIssueVo.*
	 * fields; for the through list those of big type issueType added (throughType add) or closed
	 * (done) in month dateForMobile.
	 */
	private static class IssueList implements Handler {
		private final String kind;

		IssueList(String kind) {
			this.kind = kind;
		}

		@Override
		public Reply handle(Request request) {
			String orgId = request.param("orgId", orgId(request));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject issue : issues(request.store())) {
				if (issue.get("linkage").getAsBoolean() != isLinkage(request)
						|| (request.param("itdPinYin") != null
								&& !request.param("itdPinYin").equals(string(issue, "itdPinYin")))
						|| !inSearch(request, issue)) {
					continue;
				}
				boolean listed;
				if ("through".equals(kind)) {
					listed = through(request, issue, orgId);
				} else {
					listed = matches(request, kind, issue, orgId);
				}
				if (listed) {
					rows.add(listView(issue));
				}
			}
			return Reply.json(GridPages.of(rows, request));
		}
	}

	/** The host units (parent for 上报, children for 交办) or copy targets of a step. */
	private static class Targets implements Handler {
		private final boolean copies;

		Targets(boolean copies) {
			this.copies = copies;
		}

		@Override
		public Reply handle(Request request) {
			Store store = request.store();
			JsonObject issue = find(store, request.param("keyId"));
			if (issue == null) {
				return Reply.error(400, "事件不存在");
			}
			JsonObject org = store.org(string(issue, "needDoOrgId"));
			List<JsonObject> orgs = new ArrayList<JsonObject>();
			if (copies) {
				if (org.has("parentId")) {
					orgs.addAll(store.childOrgs(org.get("parentId").getAsString()));
					orgs.remove(org);
				}
			} else if (request.intParam("dealCode", 0) == REPORT) {
				if (org.has("parentId")) {
					orgs.add(store.org(org.get("parentId").getAsString()));
				}
			} else if (request.intParam("dealCode", 0) == ASSIGN) {
				orgs.addAll(store.childOrgs(org.get("id").getAsString()));
			}
			List<String> except = new ArrayList<String>();
			for (String id : request.param("exceptIds", "").split(",")) {
				except.add(id.trim());
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject target : orgs) {
				if (!except.contains(target.get("id").getAsString())) {
					JsonObject row = new JsonObject();
					row.add("label", target.get("orgName"));
					row.add("value", target.get("id"));
					rows.add(row);
				}
			}
			request.params().put("rows", java.util.Collections.singletonList("1000"));
			return Reply.json(GridPages.of(rows, request));
		}
	}

	/**
	 * The issues, each seeded one in its short form (typeIds, path: the orgs it went through, the
	 * last one holding it; needAccept, closed) first expanded into the full form with its steps
	 * and logs.
	 */
	static List<JsonObject> issues(Store store) {
		List<JsonObject> issues = store.collection(Store.ISSUES);
		for (JsonObject issue : issues) {
			if (issue.has("steps")) {
				continue;
			}
			JsonArray path = issue.getAsJsonArray("path");
			JsonObject first = store.org(path.get(0).getAsString());
			issue.addProperty("serialNumber", string(issue, "createDate").replace("-", "") + issue.get("id").getAsString());
			issue.addProperty("linkage", issue.has("linkage") && issue.get("linkage").getAsBoolean());
			issue.add("occurOrg", orgRef(first));
			issue.add("createOrg", orgRef(first));
			issue.add("issueTypes", selectedTypes(store, issue.remove("typeIds").getAsString()));
			for (String name : new String[] { "orgIds", "handledOrgIds", "steps", "logs", "attachFiles", "mainParties" }) {
				issue.add(name, new JsonArray());
			}
			boolean accept = issue.get("needAccept").getAsBoolean();
			newStep(store, issue, first.get("id").getAsString(), null);
			seedLog(store, issue, null, "新增");
			for (int i = 1; i < path.size(); i++) {
				boolean down = string(issue, "needDoOrgId").equals(string(store.org(path.get(i).getAsString()), "parentId"));
				seedLog(store, issue, down ? ASSIGN : REPORT, down ? "交办" : "上报");
				newStep(store, issue, path.get(i).getAsString(), string(issue, "stepId"));
				if (i < path.size() - 1 || !accept) {
					seedLog(store, issue, ACCEPT, "受理");
				}
			}
			issue.addProperty("needAccept", accept);
			if (issue.get("closed").getAsBoolean()) {
				seedLog(store, issue, CLOSE, "结案");
				issue.addProperty("closedDate", string(issue, "createDate"));
			}
			issue.remove("path");
		}
		return issues;
	}

	private static void seedLog(Store store, JsonObject issue, Integer type, String description) {
		String orgId = string(issue, "needDoOrgId");
		JsonObject log = new JsonObject();
		log.addProperty("id", store.nextId());
		log.add("issue", ref(issue.get("id").getAsString()));
		log.add("issueStep", ref(string(issue, "stepId")));
		log.add("dealOrg", orgRef(store.org(orgId)));
		for (JsonObject account : store.accounts()) {
			if (orgId.equals(string(account, "orgId")) && !log.has("dealUserName")) {
				log.add("dealUserName", account.get("name"));
				log.add("mobile", account.get("mobile"));
			}
		}
		log.addProperty("dealTime", string(issue, "createDate") + " 09:00:00");
		if (type != null) {
			log.addProperty("dealType", type);
			if (type != ACCEPT && !contains(issue.getAsJsonArray("handledOrgIds"), orgId)) {
				issue.getAsJsonArray("handledOrgIds").add(new JsonPrimitive(orgId));
			}
		}
		log.addProperty("dealDescription", description);
		log.addProperty("content", description);
		issue.getAsJsonArray("logs").add(log);
	}

	// ---- the handle operations

	private static Reply deal(Request request) {
		Store store = request.store();
		JsonObject issue = find(store, request.param("keyId"));
		if (issue == null || issue.get("closed").getAsBoolean()) {
			return Reply.error(400, "事件不存在或已办结");
		}
		if (!orgId(request).equals(string(issue, "needDoOrgId"))) {
			return Reply.error(400, "该事件不在本部门办理");
		}
		int code = request.intParam("dealCode", 0);
		boolean needAccept = issue.get("needAccept").getAsBoolean();
		if ((code == ACCEPT) != needAccept) {
			return Reply.error(400, needAccept ? "请先受理该事件" : "该事件已受理");
		}
		String content = request.param("operation.content", "");
		if (code != ACCEPT && content.length() == 0) {
			return Reply.error(400, "请填写操作意见");
		}
		String orgId = string(issue, "needDoOrgId");
		JsonObject log;
		switch (code) {
		case ACCEPT:
			issue.addProperty("needAccept", false);
			log = addLog(store, issue, request, ACCEPT, "受理", "");
			log.addProperty("dealUserName", request.param("operation.dealUserName", ""));
			log.addProperty("mobile", request.param("operation.mobile", ""));
			break;
		case HANDLE:
			log = addLog(store, issue, request, HANDLE, "办理", content);
			break;
		case CLOSE:
			log = addLog(store, issue, request, CLOSE, "结案", content);
			issue.addProperty("closed", true);
			issue.addProperty("closedDate", now().substring(0, 10));
			if (request.param("operation.handleSuccessed") != null) {
				issue.addProperty("handleSuccessed", "true".equals(request.param("operation.handleSuccessed")));
			}
			break;
		case GIVE_BACK:
			String back = previousOrg(issue);
			if (back == null) {
				return Reply.error(400, "该事件不能回退");
			}
			log = addLog(store, issue, request, GIVE_BACK, "回退", content);
			newStep(store, issue, back, string(issue, "stepId"));
			break;
		case REPORT:
		case ASSIGN:
			JsonObject target = store.org(request.param("operation.targeOrg.id"));
			JsonObject org = store.org(orgId);
			boolean allowed = target != null && (code == REPORT
					? target.get("id").getAsString().equals(string(org, "parentId"))
					: orgId.equals(string(target, "parentId")));
			if (!allowed) {
				return Reply.error(400, "请选择主办单位");
			}
			log = addLog(store, issue, request, code, code == REPORT ? "上报" : "交办",
					content + "（主办单位：" + target.get("orgName").getAsString() + "）");
			if (code == ASSIGN && request.param("operation.dealDeadline") != null) {
				log.addProperty("dealDeadline", request.param("operation.dealDeadline"));
			}
			String tell = request.param("tellOrgIds", "");
			if (tell.length() > 0) {
				log.addProperty("tellOrgIds", tell);
			}
			newStep(store, issue, target.get("id").getAsString(), string(issue, "stepId"));
			break;
		default:
			return Reply.error(400, "不支持的操作");
		}
		if (code != ACCEPT && !contains(issue.getAsJsonArray("handledOrgIds"), orgId)) {
			issue.getAsJsonArray("handledOrgIds").add(new JsonPrimitive(orgId));
		}
		addFiles(issue, request, log.get("id").getAsString());
		issue.addProperty("lastUpdate", now());
		return Reply.ok();
	}

	/** A new current step at the org, waiting to be accepted unless it is the first one. */
	private static void newStep(Store store, JsonObject issue, String orgId, String previousStepId) {
		JsonObject step = new JsonObject();
		String id = store.nextId();
		step.addProperty("id", id);
		step.addProperty("orgId", orgId);
		if (previousStepId != null) {
			step.addProperty("previous", previousStepId);
		}
		issue.getAsJsonArray("steps").add(step);
		issue.addProperty("stepId", id);
		issue.addProperty("needDoOrgId", orgId);
		issue.addProperty("needAccept", previousStepId != null);
		if (!contains(issue.getAsJsonArray("orgIds"), orgId)) {
			issue.getAsJsonArray("orgIds").add(new JsonPrimitive(orgId));
		}
	}

	/** Appends a log of the current step by the user (bean.IssueLogNew, dealType null = 新增). */
	private static JsonObject addLog(Store store, JsonObject issue, Request request, Integer type,
			String description, String content) {
		JsonObject account = request.account();
		JsonObject log = new JsonObject();
		log.addProperty("id", store.nextId());
		log.add("issue", ref(issue.get("id").getAsString()));
		log.add("issueStep", ref(string(issue, "stepId")));
		log.add("dealOrg", orgRef(store.org(string(issue, "needDoOrgId"))));
		log.add("dealUserName", account.get("name"));
		log.add("mobile", account.get("mobile"));
		log.addProperty("dealTime", now());
		if (type != null) {
			log.addProperty("dealType", type);
		}
		log.addProperty("dealDescription", description);
		log.addProperty("content", content);
		issue.getAsJsonArray("logs").add(log);
		return log;
	}

	/** Keeps the uploaded files (any part) as attachments of the issue or of a log. */
	private static void addFiles(JsonObject issue, Request request, String logId) {
		for (Request.Part part : request.files()) {
			JsonObject file = WebHandlers.attach(request, part);
			if (logId != null) {
				file.addProperty("logId", logId);
			}
			issue.getAsJsonArray("attachFiles").add(file);
		}
	}

	// ---- views

	/** The issue as a row of the app's lists (bean.Issue): newest log first. */
	static JsonObject listView(JsonObject issue) {
		JsonObject row = issueNew(issue);
		row.addProperty("issueId", Long.parseLong(issue.get("id").getAsString()));
		row.add("issueStepId", issue.get("stepId"));
		row.add("issueDealLogs", newestFirst(issue.getAsJsonArray("logs")));
		row.addProperty("status", issue.get("closed").getAsBoolean() ? 1 : 0);
		return row;
	}

	/** The issue as bean.IssueCheck for the org: dealCode 61 when it waits for the org to accept. */
	static JsonObject check(JsonObject issue, String orgId) {
		JsonObject check = new JsonObject();
		check.add("id", issue.get("id"));
		check.add("keyId", issue.get("stepId"));
		boolean accept = issue.get("needAccept").getAsBoolean() && orgId.equals(string(issue, "needDoOrgId"));
		check.addProperty("dealCode", accept ? ACCEPT : 0);
		check.add("issueNew", issueNew(issue));
		check.add("issueLogs", newestFirst(issue.getAsJsonArray("logs")));
		check.add("mainPartieList", issue.get("mainParties").deepCopy());
		JsonArray own = new JsonArray();
		JsonObject byLog = new JsonObject();
		for (JsonElement element : issue.getAsJsonArray("attachFiles")) {
			JsonObject file = element.getAsJsonObject().deepCopy();
			if (file.has("logId")) {
				String logId = file.remove("logId").getAsString();
				if (!byLog.has(logId)) {
					byLog.add(logId, new JsonArray());
				}
				byLog.getAsJsonArray(logId).add(file);
			} else {
				own.add(file);
			}
		}
		check.add("issueAttachFiles", own);
		check.add("issueLogAttachFiles", byLog);
		return check;
	}

	/** The fields of bean.IssueNew. */
	private static JsonObject issueNew(JsonObject issue) {
		JsonObject view = new JsonObject();
		for (String name : new String[] { "id", "serialNumber", "subject", "occurDate", "occurLocation",
				"mainCharacters", "issueContent", "relatePeopleCount", "important", "isEmergency", "urgency",
				"issueKind", "issueTypes", "occurOrg", "createOrg", "mediate", "handleOrg", "handleOwner",
				"handleOwnerMobile", "handleOwnerPhone", "handleSuccessed", "handleSituation", "handleTime",
				"resolvingWay", "createDate" }) {
			if (issue.has(name) && !issue.get(name).isJsonNull()) {
				view.add(name, issue.get(name).deepCopy());
			}
		}
		return view;
	}

	/** The operation (bean.IssueLogNew) the user's org is about to do on the current step. */
	private static JsonObject operation(Request request, JsonObject issue) {
		JsonObject operation = new JsonObject();
		operation.add("dealOrg", orgRef(request.store().org(string(issue, "needDoOrgId"))));
		JsonObject ofIssue = ref(issue.get("id").getAsString());
		ofIssue.addProperty("mediate", issue.has("mediate") && issue.get("mediate").getAsBoolean());
		ofIssue.add("subject", issue.get("subject"));
		operation.add("issue", ofIssue);
		operation.add("issueStep", ref(string(issue, "stepId")));
		operation.add("dealUserName", request.account().get("name"));
		operation.add("mobile", request.account().get("mobile"));
		return operation;
	}

	// ---- list rules

	/** Whether an issue belongs to a list of the org. */
	static boolean matches(String kind, JsonObject issue, String orgId) {
		boolean closed = issue.get("closed").getAsBoolean();
		boolean here = orgId.equals(string(issue, "needDoOrgId"));
		if ("todo".equals(kind)) {
			return !closed && here;
		} else if ("done".equals(kind)) {
			return !closed && !here && contains(issue.getAsJsonArray("handledOrgIds"), orgId);
		} else if ("finish".equals(kind)) {
			return closed && contains(issue.getAsJsonArray("orgIds"), orgId);
		}
		return false;
	}

	private static boolean matches(Request request, String kind, JsonObject issue, String orgId) {
		Store store = request.store();
		boolean closed = issue.get("closed").getAsBoolean();
		String occurOrgId = string(issue.getAsJsonObject("occurOrg"), "id");
		if ("areaTodo".equals(kind)) {
			return !closed && StatisticsHandlers.inSubtree(store, string(issue, "needDoOrgId"), orgId);
		} else if ("exam".equals(kind) || "areaFinish".equals(kind)) {
			return closed && StatisticsHandlers.inSubtree(store, occurOrgId, orgId);
		}
		return matches(kind, issue, orgId);
	}

	private static boolean through(Request request, JsonObject issue, String orgId) {
		String month = request.param("dateForMobile", "");
		boolean ofType = false;
		for (JsonElement type : issue.getAsJsonArray("issueTypes")) {
			ofType |= request.param("issueType", "").equals(
					string(type.getAsJsonObject().getAsJsonObject("issueTypeDomain"), "domainName"));
		}
		if (!ofType || !StatisticsHandlers.inSubtree(request.store(),
				string(issue.getAsJsonObject("occurOrg"), "id"), orgId)) {
			return false;
		}
		if ("done".equals(request.param("throughType"))) {
			return issue.get("closed").getAsBoolean() && string(issue, "closedDate").startsWith(month);
		}
		return string(issue, "createDate").startsWith(month);
	}

	/** The year (tableYear) and searchIssueVo.* filters. */
	private static boolean inSearch(Request request, JsonObject issue) {
		String occurDate = string(issue, "occurDate");
		String year = request.param("tableYear", "");
		if (year.length() == 4 && occurDate.length() >= 4) {
			int issueYear = Integer.parseInt(occurDate.substring(0, 4));
			int wanted = Integer.parseInt(year);
			if (wanted == 2021 ? issueYear > 2021 : issueYear != wanted) {
				return false;
			}
		}
		String subject = request.param("searchIssueVo.subject", "");
		String location = request.param("searchIssueVo.occurLocation", "");
		String serial = request.param("searchIssueVo.serialNumber", "");
		String from = request.param("searchIssueVo.occurFrom", "");
		String end = request.param("searchIssueVo.occurEnd", "");
		return string(issue, "subject").contains(subject.trim())
				&& string(issue, "occurLocation").contains(location.trim())
				&& string(issue, "serialNumber").contains(serial.trim())
				&& (from.length() == 0 || occurDate.compareTo(from) >= 0)
				&& (end.length() == 0 || occurDate.substring(0, Math.min(10, occurDate.length())).compareTo(end) <= 0);
	}

	// ---- helpers

	private static JsonObject byStep(Request request) {
		JsonObject issue = find(request.store(), request.param("keyId"));
		return issue != null && orgId(request).equals(string(issue, "needDoOrgId")) ? issue : null;
	}

	private static JsonObject byId(Store store, String id) {
		issues(store);
		return store.find(Store.ISSUES, id);
	}

	/** The issue whose current step is stepId. */
	private static JsonObject find(Store store, String stepId) {
		for (JsonObject issue : issues(store)) {
			if (stepId != null && stepId.equals(string(issue, "stepId"))) {
				return issue;
			}
		}
		return null;
	}

	/** The org of the step before the current one, or null. */
	private static String previousOrg(JsonObject issue) {
		String previous = null;
		for (JsonElement step : issue.getAsJsonArray("steps")) {
			if (string(step.getAsJsonObject(), "id").equals(string(issue, "stepId"))) {
				previous = string(step.getAsJsonObject(), "previous");
			}
		}
		for (JsonElement step : issue.getAsJsonArray("steps")) {
			if (string(step.getAsJsonObject(), "id").equals(previous)) {
				return string(step.getAsJsonObject(), "orgId");
			}
		}
		return null;
	}

	/** "big,small1,small2" (or "small1,.." for linkage): the small types as bean.IssueType. */
	private static JsonArray selectedTypes(Store store, String ids) {
		JsonArray types = new JsonArray();
		for (String id : ids.split(",")) {
			JsonObject type = store.find(TYPES, id.trim());
			if (type != null) {
				types.add(typeView(store, type));
			}
		}
		return types;
	}

	private static JsonObject typeView(Store store, JsonObject type) {
		JsonObject view = new JsonObject();
		view.add("id", type.get("id"));
		view.add("issueTypeName", type.get("issueTypeName"));
		view.add("indexId", type.get("indexId"));
		view.add("issueTypeDomain", store.find(DOMAINS, type.get("domainId").getAsString()).deepCopy());
		return view;
	}

	/** mainParties[i].partyName, .certifivateType.id, .certifivateNumber, .partyLinkPattern, ... */
	private static JsonArray mainParties(Store store, Request request) {
		JsonArray parties = new JsonArray();
		for (int i = 0; request.param("mainParties[" + i + "].partyName") != null; i++) {
			JsonObject party = request.bean("mainParties[" + i + "]");
			if (party.has("certifivateType")) {
				party.add("certifivateType", dictRef(store, "证件类型",
						string(party.getAsJsonObject("certifivateType"), "id")));
			}
			parties.add(party);
		}
		return parties;
	}

	private static JsonElement dictRef(Store store, String domain, String id) {
		for (JsonObject item : store.dict(domain)) {
			if (item.get("id").getAsString().equals(id)) {
				return item.deepCopy();
			}
		}
		return null;
	}

	private static JsonObject orgRef(JsonObject org) {
		JsonObject ref = new JsonObject();
		if (org != null) {
			ref.add("id", org.get("id"));
			ref.add("orgName", org.get("orgName"));
			ref.add("orgInternalCode", org.get("orgInternalCode"));
		}
		return ref;
	}

	private static JsonObject ref(String id) {
		JsonObject ref = new JsonObject();
		ref.addProperty("id", id);
		return ref;
	}

	private static JsonObject op(int code, String desc) {
		JsonObject op = new JsonObject();
		op.addProperty("code", code);
		op.addProperty("desc", desc);
		return op;
	}

	private static JsonArray newestFirst(JsonArray logs) {
		JsonArray copy = new JsonArray();
		for (int i = logs.size() - 1; i >= 0; i--) {
			copy.add(logs.get(i).deepCopy());
		}
		return copy;
	}

	static boolean isLinkage(Request request) {
		return "1".equals(request.param("issueFlag"));
	}

	/** The user's org. */
	static String orgId(Request request) {
		return request.account().get("orgId").getAsString();
	}

	static String userId(Request request) {
		return request.account().get("id").getAsString();
	}

	static String string(JsonObject object, String name) {
		if (object == null || !object.has(name) || object.get(name).isJsonNull()) {
			return "";
		}
		return object.get(name).getAsString();
	}

	private static boolean contains(JsonArray array, String value) {
		for (JsonElement element : array) {
			if (element.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** File names come URL-encoded (the app renames files before upload). */
	static String decode(String name) {
		try {
			return java.net.URLDecoder.decode(name, "utf-8");
		} catch (Exception e) {
			return name;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
