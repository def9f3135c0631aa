/*
 * Stand-in for the app's own HTTP server (the grid management back end): fire safety checks and
 * the handling of the hazards they find.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A check record (bean.fire.FireCheckBean) is handled by one org at a time ("handleOrgId", at
 * first the org checked). Its status moves: 0 new, 1 rectify at once, 2 rectify by a deadline,
 * 3 rechecked and all fixed, 7 rechecked and not all fixed, 4 reported to the parent org, 5 the
 * parent replied, 6 closed. Each action adds a history item (bean.fire.CheckRecordItemBean);
 * "stepId" is the item that brought the record to its current org, which report, reply and
 * complete must name. Replies are bean.fire.FireResultBean: status "y", or "n" with info.
 */
final class FireHandlers {
	static final String RECORDS = "fireCheckRecords";
	static final String HISTORY = "fireCheckHistory";
	static final String HAZARD_DOMAIN = "消防网格化-火灾隐患类型";
	static final List<String> TYPES = Arrays.asList("unit", "village", "community", "building");

	private FireHandlers() {
	}

	static void register(Routes routes) {
		// checkRecord.type, orgId, page, rows: the records of that type checked in the org or
		// below it, as a GridPage of FireCheckBean.
		routes.action("action_fire_check_list", new Handler() {
			@Override
			public Reply handle(Request request) {
				String type = request.param("checkRecord.type", "");
				String orgId = request.param("orgId", request.account().get("orgId").getAsString());
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject record : request.store().collection(RECORDS)) {
					if (type.equals(record.get("type").getAsString())
							&& StatisticsHandlers.inSubtree(request.store(), orgIdOf(record), orgId)) {
						rows.add(record);
					}
				}
				return Reply.json(GridPages.of(rows, request));
			}
		});

		// checkRecord.id: the record (FireCheckDetailBean / FireHandleDetailBean).
		routes.action("action_fire_check_detail", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject record = request.store().find(RECORDS, request.param("checkRecord.id"));
				return record == null ? Reply.error(400, "检查记录不存在") : Reply.json(record.deepCopy());
			}
		});

		// checkRecord.type, .checkDate, .user.id, .user.name, .baseInfo.org.id, .baseInfo.name,
		// .baseInfo.fireSafetyPerson, .baseInfo.address; propertyDictIdList "id1,id2,": a new
		// record with those hazards, handled by the org checked.
		routes.action("action_fire_check_add", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				JsonObject record = new JsonObject();
				String error = fill(store, record, request);
				if (error != null) {
					return fail(error);
				}
				record.addProperty("id", store.nextId());
				record.getAsJsonObject("baseInfo").addProperty("id", store.nextId());
				record.addProperty("createDate", StatisticsHandlers.today());
				record.addProperty("status", 0);
				record.addProperty("handleOrgId", orgIdOf(record));
				store.collection(RECORDS).add(record);
				JsonObject item = addHistory(store, record, request, 0,
						"登记检查记录，发现隐患" + record.getAsJsonArray("troubles").size() + "处");
				record.add("stepId", item.get("id"));
				return ok();
			}
		});

		// The fields of add plus checkRecord.id: changes a record no one has acted on yet.
		routes.action("action_fire_check_update", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				JsonObject record = store.find(RECORDS, request.param("checkRecord.id"));
				if (record == null) {
					return fail("检查记录不存在");
				}
				if (record.get("status").getAsInt() != 0) {
					return fail("已进入整改流程的记录不能修改");
				}
				JsonObject changed = record.deepCopy();
				String error = fill(store, changed, request);
				if (error != null) {
					return fail(error);
				}
				for (String key : changed.keySet()) {
					record.add(key, changed.get(key));
				}
				record.addProperty("handleOrgId", orgIdOf(record));
				return ok();
			}
		});

		// checkRecord.id: removes the record and its history.
		routes.action("action_fire_check_delete", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				JsonObject record = store.find(RECORDS, request.param("checkRecord.id"));
				if (record == null) {
					return fail("检查记录不存在");
				}
				store.collection(RECORDS).remove(record);
				store.collection(HISTORY).removeAll(history(store, record));
				return ok();
			}
		});

		// orgId: GridPages of the records the org has to handle, has handled (still open) and
		// that are closed after it took part.
		routes.action("action_fire_handle_unHandle_list", list(0));
		routes.action("action_fire_handle_handled_list", list(1));
		routes.action("action_fire_handle_complete_list", list(2));

		// checkRecord.id: the history items, oldest first.
		routes.action("action_fire_record_history", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject record = request.store().find(RECORDS, request.param("checkRecord.id"));
				JsonArray items = new JsonArray();
				if (record != null) {
					for (JsonObject item : history(request.store(), record)) {
						items.add(item.deepCopy());
					}
				}
				return Reply.json(items);
			}
		});

		// checkRecord.id: rectify at once (status 1); with checkRecord.deadLine (today or later):
		// rectify by then (status 2).
		routes.action("action_fire_unHandle_instant", notice(false));
		routes.action("action_fire_unHandle_delay", notice(true));

		// checkRecord.id, checkRecord.recheckDate, troubleIds (JSON array of the fixed hazards):
		// status 3 when every hazard is fixed, else 7.
		routes.action("action_fire_unHandle_recheck", new Handler() {
			@Override
			public Reply handle(Request request) {
				String date = request.param("checkRecord.recheckDate", "");
				if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(StatisticsHandlers.today()) < 0) {
					return fail("复查时间只能是今天及以后的日期");
				}
				JsonObject record = request.store().find(RECORDS, request.param("checkRecord.id"));
				String reason = check(request, record, null, 1, 2, 3, 5, 7);
				if (reason != null) {
					return fail(reason);
				}
				List<String> fixed = new ArrayList<String>();
				for (JsonElement id : JsonParser.parseString(request.param("troubleIds", "[]")).getAsJsonArray()) {
					fixed.add(id.getAsString());
				}
				int open = 0;
				for (JsonElement element : record.getAsJsonArray("troubles")) {
					JsonObject trouble = element.getAsJsonObject();
					boolean done = fixed.contains(trouble.get("id").getAsString());
					trouble.addProperty("status", done ? 1 : 0);
					open += done ? 0 : 1;
				}
				JsonObject user = new JsonObject();
				user.add("name", request.account().get("name"));
				record.add("reCheckUser", user);
				record.addProperty("recheckDate", date);
				record.addProperty("status", open == 0 ? 3 : 7);
				addHistory(request.store(), record, request, 3,
						open == 0 ? "复查：隐患已全部整改" : "复查：" + open + "处隐患未整改");
				return ok();
			}
		});

		// step.checkRecord.id, step.source.id, stepId: reports the record to the parent org.
		routes.action("action_fire_unHandle_submit", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject record = request.store().find(RECORDS, request.param("step.checkRecord.id"));
				String reason = check(request, record, request.param("stepId"), 3, 5, 7);
				if (reason != null) {
					return fail(reason);
				}
				Store store = request.store();
				String from = request.param("step.source.id", record.get("handleOrgId").getAsString());
				JsonObject org = store.org(record.get("handleOrgId").getAsString());
				if (!org.has("parentId")) {
					return fail("没有上级组织");
				}
				JsonObject parent = store.org(org.get("parentId").getAsString());
				record.addProperty("reportOrgId", from);
				record.add("handleOrgId", parent.get("id"));
				record.addProperty("status", 4);
				JsonObject item = addHistory(store, record, request, 4, "上报至" + parent.get("orgName").getAsString());
				record.add("stepId", item.get("id"));
				return ok();
			}
		});

		// step.checkRecord.id, content, stepId: the parent org's reply, back to the org that
		// reported.
		routes.action("action_fire_unHandle_reply", new Handler() {
			@Override
			public Reply handle(Request request) {
				String content = request.param("content", "");
				if (content.length() == 0) {
					return fail("请输入回复内容");
				}
				JsonObject record = request.store().find(RECORDS, request.param("step.checkRecord.id"));
				String reason = check(request, record, request.param("stepId"), 4);
				if (reason != null) {
					return fail(reason);
				}
				record.add("handleOrgId", record.get("reportOrgId"));
				record.addProperty("status", 5);
				JsonObject item = addHistory(request.store(), record, request, 5, "回复：" + content);
				record.add("stepId", item.get("id"));
				return ok();
			}
		});

		// step.checkRecord.id, stepId: closes the record (status 6).
		routes.action("action_fire_unHandle_over", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject record = request.store().find(RECORDS, request.param("step.checkRecord.id"));
				String reason = check(request, record, request.param("stepId"), 3, 5);
				if (reason != null) {
					return fail(reason);
				}
				record.addProperty("status", 6);
				addHistory(request.store(), record, request, 6, "办结");
				return ok();
			}
		});
	}

	/** A notice to rectify the record at once or, with delay, by checkRecord.deadLine. */
	private static Handler notice(final boolean delay) {
		return new Handler() {
			@Override
			public Reply handle(Request request) {
				String deadLine = request.param("checkRecord.deadLine", "");
				if (delay && (!deadLine.matches("\\d{4}-\\d{2}-\\d{2}") || deadLine.compareTo(StatisticsHandlers.today()) < 0)) {
					return fail("整改期限只能是今天及以后的日期");
				}
				JsonObject record = request.store().find(RECORDS, request.param("checkRecord.id"));
				String reason = check(request, record, null, 0, 1, 2, 3, 7);
				if (reason != null) {
					return fail(reason);
				}
				if (delay) {
					record.addProperty("deadLine", deadLine);
				} else {
					record.remove("deadLine");
				}
				record.addProperty("noticeDate", StatisticsHandlers.today());
				record.addProperty("status", delay ? 2 : 1);
				addHistory(request.store(), record, request, delay ? 2 : 1,
						delay ? "下达限时整改告知书，期限" + deadLine : "下达立即整改告知书");
				return ok();
			}
		};
	}

	/** 0: to do by the org, 1: done by it and still open, 2: closed after it took part. */
	private static Handler list(final int kind) {
		return new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String orgId = request.param("orgId", request.account().get("orgId").getAsString());
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject record : store.collection(RECORDS)) {
					boolean closed = record.get("status").getAsInt() == 6;
					boolean mine = orgId.equals(record.get("handleOrgId").getAsString());
					boolean took = false;
					for (JsonObject item : history(store, record)) {
						took |= orgId.equals(item.get("orgId").getAsString());
					}
					if (kind == 0 ? mine && !closed : kind == 1 ? took && !mine && !closed : took && closed) {
						rows.add(record);
					}
				}
				return Reply.json(GridPages.of(rows, request));
			}
		};
	}

	/**
	 * Why the user may not act on the record: it is missing, another org handles it, its status is
	 * not one of statuses, or stepId (when given) is not its current step; null when it may.
	 */
	private static String check(Request request, JsonObject record, String stepId, Integer... statuses) {
		if (record == null) {
			return "检查记录不存在";
		} else if (!request.account().get("orgId").getAsString().equals(record.get("handleOrgId").getAsString())) {
			return "不是当前办理单位";
		} else if (!Arrays.asList(statuses).contains(record.get("status").getAsInt())) {
			return "当前状态不能进行此操作";
		} else if (stepId != null && !stepId.equals(record.get("stepId").getAsString())) {
			return "该步骤已办理";
		}
		return null;
	}

	/** Copies the form fields into the record; returns what is wrong, or null. */
	private static String fill(Store store, JsonObject record, Request request) {
		JsonObject form = request.bean("checkRecord");
		if (!TYPES.contains(request.param("checkRecord.type", ""))) {
			return "检查类型不正确";
		}
		if (store.org(request.param("checkRecord.baseInfo.org.id")) == null) {
			return "请选择辖区";
		}
		if (request.param("checkRecord.baseInfo.name", "").length() == 0) {
			return "请输入名称";
		}
		JsonArray troubles = new JsonArray();
		for (String dictId : request.param("propertyDictIdList", "").split(",")) {
			if (dictId.trim().length() == 0) {
				continue;
			}
			JsonObject dict = null;
			for (JsonObject item : store.dict(HAZARD_DOMAIN)) {
				if (item.get("id").getAsString().equals(dictId.trim())) {
					dict = item;
				}
			}
			if (dict == null) {
				return "没有这个隐患类型: " + dictId;
			}
			JsonObject trouble = new JsonObject();
			trouble.addProperty("id", store.nextId());
			trouble.add("propertyDictId", dict.get("id"));
			trouble.add("displayName", dict.get("displayName"));
			trouble.add("displaySeq", dict.get("displaySeq"));
			trouble.add("internalId", dict.get("internalId"));
			trouble.addProperty("status", 0);
			troubles.add(trouble);
		}
		String baseInfoId = record.has("baseInfo") ? record.getAsJsonObject("baseInfo").get("id").getAsString() : null;
		JsonObject baseInfo = form.getAsJsonObject("baseInfo");
		if (baseInfoId != null) {
			baseInfo.addProperty("id", baseInfoId);
		}
		record.add("type", form.get("type"));
		record.add("checkDate", form.get("checkDate"));
		record.add("user", form.get("user"));
		record.add("baseInfo", baseInfo);
		record.add("noticeOrg", store.org(request.param("checkRecord.baseInfo.org.id")).get("orgName"));
		record.add("troubles", troubles);
		return null;
	}

	private static JsonObject addHistory(Store store, JsonObject record, Request request, int operateType,
			String content) {
		JsonObject account = request.account();
		JsonObject item = new JsonObject();
		item.addProperty("id", store.nextId());
		JsonObject checkRecord = new JsonObject();
		checkRecord.add("id", record.get("id"));
		item.add("checkRecord", checkRecord);
		item.addProperty("operateType", operateType);
		item.addProperty("content", content);
		item.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		item.add("createUser", account.get("userName"));
		JsonObject user = new JsonObject();
		user.add("id", account.get("id"));
		user.add("name", account.get("name"));
		item.add("user", user);
		item.add("orgId", account.get("orgId"));
		store.collection(HISTORY).add(item);
		return item;
	}

	private static List<JsonObject> history(Store store, JsonObject record) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject item : store.collection(HISTORY)) {
			if (item.getAsJsonObject("checkRecord").get("id").equals(record.get("id"))) {
				items.add(item);
			}
		}
		return items;
	}

	private static String orgIdOf(JsonObject record) {
		return record.getAsJsonObject("baseInfo").getAsJsonObject("org").get("id").getAsString();
	}

	private static Reply ok() {
		JsonObject result = new JsonObject();
		result.addProperty("status", "y");
		result.addProperty("info", "操作成功");
		return Reply.json(result);
	}

	private static Reply fail(String info) {
		JsonObject result = new JsonObject();
		result.addProperty("status", "n");
		result.addProperty("info", info);
		return Reply.json(result);
	}
}
