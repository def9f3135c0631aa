/*
 * Stand-in for the app's own HTTP server (the grid management back end): the grid workers' tasks,
 * the schools of the campus-around module and the road lines (attention lines).
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TaskHandlers {
	/**
	 * Collection of the tasks given to users, as bean GridWorkerAndTask: id, userId,
	 * gridWorkerTask {id, title, content, sendDate, deadLine, gridWorkerTaskAttachments}, status
	 * (0 open, 100 done in time, 200 done late), completeTime, completeContent, taskAttachFiles.
	 */
	static final String TASKS = "gridWorkerTasks";
	/** Collection of schools: the "school.*" fields the app sends, type and organization resolved. */
	static final String SCHOOLS = "schools";
	/** Collection of road lines: the "attentionLine.*" fields, lineType, grade and organization resolved. */
	static final String LINES = "attentionLines";
	/** Paths of R.string.action_campusaround_list/_delete and action_roadline_list/_delete (res/values/contacts_tasks.xml). */
	static final String SCHOOL_LIST = "/schoolAroundMobileManage/findSchools.json";
	static final String SCHOOL_DELETE = "/schoolAroundMobileManage/deleteSchool.json";
	static final String LINE_LIST = "/attentionLineMobileManage/findAttentionLines.json";
	static final String LINE_DELETE = "/attentionLineMobileManage/deleteAttentionLine.json";

	private TaskHandlers() {
	}

	static void register(Routes routes) {
		// userId, page, rows, sidx, sord, optional completeStatus (1 done / 0 open),
		// timeOutStatus (1 overdue / 0 not), sendDate, completeTime (yyyy-MM-dd): the user's tasks.
		routes.action("action_get_task_list", new Handler() {
			@Override
			public Reply handle(Request request) {
				String complete = request.param("completeStatus");
				String timeOut = request.param("timeOutStatus");
				String sendDate = request.param("sendDate");
				String completeTime = request.param("completeTime");
				List<JsonObject> tasks = new ArrayList<JsonObject>();
				for (JsonObject task : request.store().collection(TASKS)) {
					JsonObject view = taskView(task);
					boolean done = view.get("status").getAsInt() != 0;
					int state = view.get("timeOutStatus").getAsInt();
					boolean late = state == 800 || view.get("status").getAsInt() == 200;
					if (!task.get("userId").getAsString().equals(IssueHandlers.userId(request))
							|| complete != null && done != "1".equals(complete)
							|| timeOut != null && late != "1".equals(timeOut)
							|| sendDate != null && !sendDate.equals(text(view.getAsJsonObject("gridWorkerTask"), "sendDate"))
							|| completeTime != null && !completeTime.equals(text(view, "completeTime"))) {
						continue;
					}
					tasks.add(view);
				}
				return Reply.json(GridPages.of(tasks, request));
			}
		});

		// GET userId, taskId (the id of gridWorkerTask): one task of the user.
		routes.action("action_get_task_detail", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject task = ownTask(request, request.param("taskId"));
				return task == null ? Reply.error(400, "任务不存在") : Reply.json(taskView(task));
			}
		});

		// gridWorkerAndTask.{user.id, gridWorkerTask.id, completeContent (1-100 characters),
		// attachment}, files under "attachFiles": the user's open task done.
		routes.action("action_task_finish", new Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				JsonObject task = ownTask(request, request.param("gridWorkerAndTask.gridWorkerTask.id"));
				if (task == null || !IssueHandlers.userId(request).equals(request.param("gridWorkerAndTask.user.id"))) {
					return Reply.error(400, "任务不存在");
				}
				if (task.get("status").getAsInt() != 0) {
					return Reply.error(400, "任务已完成");
				}
				String content = request.param("gridWorkerAndTask.completeContent", "").trim();
				if (content.length() == 0 || content.length() > 100) {
					return Reply.error(400, "完成情况应为1-100字");
				}
				String today = StatisticsHandlers.today();
				String deadLine = task.getAsJsonObject("gridWorkerTask").get("deadLine").getAsString();
				task.addProperty("status", today.compareTo(deadLine) <= 0 ? 100 : 200);
				task.addProperty("completeTime", today);
				task.addProperty("completeContent", content);
				task.add("taskAttachFiles", files(request, "attachFiles", "/attachFiles/task/" + task.get("id").getAsString() + "/"));
				return Reply.ok();
			}
		});

		// orgId, page, rows, sidx, sord: the schools of the org and of the orgs below it.
		routes.literal(SCHOOL_LIST, new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.json(GridPages.of(under(request, SCHOOLS, request.param("orgId")), request));
			}
		});

		// id: one school as bean CampusAroundDetailBean (its fields flattened as school_*).
		routes.action("action_campusaround_detail", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject school = request.store().find(SCHOOLS, request.param("id"));
				return school == null ? Reply.error(400, "学校不存在") : Reply.json(flatten("school_", school, new JsonObject()));
			}
		});

		// school.{id, chineseName, organization.id}: "true" when another school of the org has the name.
		routes.action("action_campusaround_validate", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.text(String.valueOf(duplicate(request.store(), SCHOOLS, request.param("school.id"),
						"chineseName", request.param("school.chineseName"), request.param("school.organization.id"))));
			}
		});

		// school.* (chineseName, type.id of 学校办学类型, organization.id, the contacts ...): a new school.
		routes.action("action_campusaround_add", new SaveSchool(false));
		// school.id plus the fields of add: the school changed.
		routes.action("action_campusaround_update", new SaveSchool(true));
		// school.id: the school removed.
		routes.literal(SCHOOL_DELETE, new Remove(SCHOOLS, "school.id"));

		// attentionLineVo.selectOrgId, page, rows, sidx, sord: the road lines of the org and below.
		routes.literal(LINE_LIST, new Handler() {
			@Override
			public Reply handle(Request request) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject line : under(request, LINES, request.param("attentionLineVo.selectOrgId"))) {
					JsonObject row = line.deepCopy();
					row.add("policeHiddenDangerGrade", line.getAsJsonObject("policeHiddenDangerGrade").get("displayName"));
					rows.add(row);
				}
				return Reply.json(GridPages.of(rows, request));
			}
		});

		// id: one road line as bean RoadLineDetailBean (its fields flattened as attentionLine_*).
		routes.action("action_roadline_detail", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject line = request.store().find(LINES, request.param("id"));
				return line == null ? Reply.error(400, "路线不存在") : Reply.json(flatten("attentionLine_", line, new JsonObject()));
			}
		});

		// attentionLine.{id, name, orgId}: "true" when another line of the org has the name.
		routes.action("action_roadline_validate", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.text(String.valueOf(duplicate(request.store(), LINES, request.param("attentionLine.id"),
						"name", request.param("attentionLine.name"), request.param("attentionLine.orgId"))));
			}
		});

		// attentionLine.* (name, orgId, lineType.id of 路线类型, policeHiddenDangerGrade.id of 社会关注程度,
		// the units and their contacts): a new road line.
		routes.action("action_roadline_add", new SaveLine(false));
		// attentionLine.id plus the fields of add: the line changed.
		routes.action("action_roadline_update", new SaveLine(true));
		// attentionLine.id: the line removed.
		routes.literal(LINE_DELETE, new Remove(LINES, "attentionLine.id"));
	}

	private static String text(JsonObject object, String name) {
		return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	private static JsonObject ownTask(Request request, String taskId) {
		for (JsonObject task : request.store().collection(TASKS)) {
			if (task.get("userId").getAsString().equals(IssueHandlers.userId(request))
					&& task.getAsJsonObject("gridWorkerTask").get("id").getAsString().equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	/** A task with timeOutStatus: 800 when it is open past its deadline, else 700. */
	private static JsonObject taskView(JsonObject task) {
		JsonObject view = task.deepCopy();
		boolean open = task.get("status").getAsInt() == 0;
		String deadLine = task.getAsJsonObject("gridWorkerTask").get("deadLine").getAsString();
		view.addProperty("timeOutStatus", open && StatisticsHandlers.today().compareTo(deadLine) > 0 ? 800 : 700);
		return view;
	}

	/** The files of a part as bean files (id, fileName, fileActualUrl: urlPrefix + the decoded name). */
	static JsonArray files(Request request, String part, String urlPrefix) throws Exception {
		JsonArray files = new JsonArray();
		for (Request.Part file : request.files(part)) {
			String fileName = URLDecoder.decode(file.fileName, "utf-8");
			JsonObject attach = new JsonObject();
			attach.addProperty("id", request.store().nextId());
			attach.addProperty("fileName", fileName);
			attach.addProperty("fileActualUrl", urlPrefix + fileName);
			files.add(attach);
		}
		return files;
	}

	/** The records of a collection whose organization is the org or lies below it. */
	private static List<JsonObject> under(Request request, String collection, String orgId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject org = request.store().org(orgId);
		if (org == null) {
			return list;
		}
		String code = org.get("orgInternalCode").getAsString();
		for (JsonObject record : request.store().collection(collection)) {
			if (record.getAsJsonObject("organization").get("orgInternalCode").getAsString().startsWith(code)) {
				list.add(record);
			}
		}
		return list;
	}

	/** Whether a record other than id of the org has the value in the field. */
	private static boolean duplicate(Store store, String collection, String id, String field, String value, String orgId) {
		for (JsonObject record : store.collection(collection)) {
			if (!record.get("id").getAsString().equals(id) && record.get(field).getAsString().equals(value)
					&& record.getAsJsonObject("organization").get("id").getAsString().equals(orgId)) {
				return true;
			}
		}
		return false;
	}

	/** The fields of a record as prefix + path joined by "_" (the shape of the detail beans). */
	private static JsonObject flatten(String prefix, JsonObject record, JsonObject into) {
		for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
			if (entry.getValue().isJsonObject()) {
				flatten(prefix + entry.getKey() + "_", entry.getValue().getAsJsonObject(), into);
			} else {
				into.add(prefix + entry.getKey(), entry.getValue());
			}
		}
		return into;
	}

	/** An org as a record keeps it: id, orgName, orgInternalCode, maxCode (the number of its children). */
	private static JsonObject orgOf(Store store, String orgId) {
		JsonObject org = store.org(orgId);
		if (org == null) {
			return null;
		}
		JsonObject view = new JsonObject();
		view.add("id", org.get("id"));
		view.add("orgName", org.get("orgName"));
		view.add("orgInternalCode", org.get("orgInternalCode"));
		view.addProperty("maxCode", String.valueOf(store.childOrgs(orgId).size()));
		return view;
	}

	/** A dictionary item of the domain by id, as {id, displayName, internalId}; null if none. */
	private static JsonObject dictOf(Store store, String domain, String id) {
		for (JsonObject item : store.dict(domain)) {
			if (item.get("id").getAsString().equals(id)) {
				JsonObject view = new JsonObject();
				view.add("id", item.get("id"));
				view.add("displayName", item.get("displayName"));
				view.add("internalId", item.get("internalId"));
				return view;
			}
		}
		return null;
	}

	/** Adds or changes a record from its request fields, which the subclass checks and completes. */
	private abstract static class Save implements Handler {
		private final String collection;
		private final String prefix;
		private final boolean update;

		Save(String collection, String prefix, boolean update) {
			this.collection = collection;
			this.prefix = prefix;
			this.update = update;
		}

		@Override
		public Reply handle(Request request) {
			Store store = request.store();
			JsonObject old = null;
			if (update) {
				old = store.find(collection, request.param(prefix + ".id"));
				if (old == null) {
					return Reply.error(400, "记录不存在");
				}
			}
			JsonObject record = request.bean(prefix);
			record.addProperty("id", update ? old.get("id").getAsString() : store.nextId());
			String error = complete(store, record);
			if (error == null && duplicate(store, collection, record.get("id").getAsString(), nameField(),
					record.get(nameField()).getAsString(), record.getAsJsonObject("organization").get("id").getAsString())) {
				error = "名称重复";
			}
			if (error != null) {
				return Reply.error(400, error);
			}
			if (update) {
				store.collection(collection).set(store.collection(collection).indexOf(old), record);
			} else {
				store.collection(collection).add(record);
			}
			return Reply.ok();
		}

		abstract String nameField();

		/** Resolves ids into objects; an error text when a required value is missing. */
		abstract String complete(Store store, JsonObject record);
	}

	private static class SaveSchool extends Save {
		SaveSchool(boolean update) {
			super(SCHOOLS, "school", update);
		}

		@Override
		String nameField() {
			return "chineseName";
		}

		@Override
		String complete(Store store, JsonObject school) {
			JsonObject org = orgOf(store, text(school.getAsJsonObject("organization"), "id"));
			JsonObject type = dictOf(store, "学校办学类型", text(school.getAsJsonObject("type"), "id"));
			if (text(school, "chineseName") == null || text(school, "chineseName").trim().length() == 0) {
				return "学校名称不能为空";
			}
			if (org == null || type == null) {
				return "请选择组织机构和学校办学类型";
			}
			school.add("organization", org);
			school.add("type", type);
			school.addProperty("managerNum", parseInt(text(school, "managerNum")));
			return null;
		}
	}

	private static class SaveLine extends Save {
		SaveLine(boolean update) {
			super(LINES, "attentionLine", update);
		}

		@Override
		String nameField() {
			return "name";
		}

		@Override
		String complete(Store store, JsonObject line) {
			JsonObject org = orgOf(store, text(line, "orgId"));
			JsonObject type = dictOf(store, "路线类型", text(line.getAsJsonObject("lineType"), "id"));
			JsonObject grade = dictOf(store, "社会关注程度", text(line.getAsJsonObject("policeHiddenDangerGrade"), "id"));
			if (text(line, "name") == null || text(line, "name").trim().length() == 0) {
				return "路线名称不能为空";
			}
			if (org == null || type == null || grade == null) {
				return "请选择组织机构、路线类型和社会关注程度";
			}
			line.add("organization", org);
			line.add("lineType", type);
			line.add("policeHiddenDangerGrade", grade);
			return null;
		}
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Removes the record whose id the parameter holds. */
	private static class Remove implements Handler {
		private final String collection;
		private final String param;

		Remove(String collection, String param) {
			this.collection = collection;
			this.param = param;
		}

		@Override
		public Reply handle(Request request) {
			JsonObject record = request.store().find(collection, request.param(param));
			if (record == null) {
				return Reply.error(400, "记录不存在");
			}
			request.store().collection(collection).remove(record);
			return Reply.ok();
		}
	}
}
