/*
 * Stand-in for the app's own HTTP server (the grid management back end): the user's own groups
 * of contacts and the platform messages between users (inbox, outbox, send, reply, delete).
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class MessageHandlers {
	/** Collection of groups: id, ownerId, name, remark, memberIds (account ids). */
	static final String GROUPS = "myGroups";
	/**
	 * Collection of sent messages as their sender keeps them (the outbox): the fields of bean
	 * PlatformMessage plus senderId. Each receiver gets a copy in Store.MESSAGES with receiverId
	 * and readState (0 = unread), which is the inbox.
	 */
	static final String SENT = "sentPlatformMessages";

	private MessageHandlers() {
	}

	static void register(Routes routes) {
		// GET, no params: the user's groups as [{id, name}] (read as bean ContactMobileManage).
		routes.action("action_find_mygroups", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonArray groups = new JsonArray();
				for (JsonObject group : request.store().collection(GROUPS)) {
					if (isMine(request, group, "ownerId")) {
						JsonObject row = new JsonObject();
						row.add("id", group.get("id"));
						row.add("name", group.get("name"));
						groups.add(row);
					}
				}
				return Reply.json(groups);
			}
		});

		// GET groupId: one of the user's groups as bean MyGroup, members as singleContacters.
		routes.action("action_get_group_members", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				JsonObject group = ownGroup(request, request.param("groupId"));
				if (group == null) {
					return Reply.error(400, "群组不存在");
				}
				JsonObject view = new JsonObject();
				view.add("myGroup_id", group.get("id"));
				view.add("myGroup_name", group.get("name"));
				view.add("myGroup_remark", group.get("remark"));
				view.add("owner", store.userView(request.account()));
				JsonArray members = new JsonArray();
				for (JsonElement id : group.getAsJsonArray("memberIds")) {
					JsonObject account = store.accountById(id.getAsString());
					JsonObject member = new JsonObject();
					member.add("id", account.get("id"));
					member.add("name", account.get("name"));
					members.add(member);
				}
				view.add("singleContacters", members);
				return Reply.json(view);
			}
		});

		// myGroup.name (at least 2 characters), myGroup.remark, contacterIdss (account ids joined
		// by commas, at least one): a new group of the user.
		routes.action("action_add_mygroup", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject group = new JsonObject();
				String error = fillGroup(request, group);
				if (error != null) {
					return Reply.error(400, error);
				}
				group.addProperty("id", request.store().nextId());
				group.addProperty("ownerId", IssueHandlers.userId(request));
				request.store().collection(GROUPS).add(group);
				return Reply.ok();
			}
		});

		// myGroup.id plus the fields of action_add_mygroup: the user's group changed.
		routes.action("action_edit_group", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject group = ownGroup(request, request.param("myGroup.id"));
				if (group == null) {
					return Reply.error(400, "群组不存在");
				}
				String error = fillGroup(request, group);
				return error == null ? Reply.ok() : Reply.error(400, error);
			}
		});

		// myGroup.id: the user's group removed.
		routes.action("action_delete_group", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject group = ownGroup(request, request.param("myGroup.id"));
				if (group == null) {
					return Reply.error(400, "群组不存在");
				}
				request.store().collection(GROUPS).remove(group);
				return Reply.ok();
			}
		});

		// GET page, sidx, sord: the user's inbox, newest first, as a GridPage of PlatformMessage.
		routes.action("action_receivemsg_list", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.json(GridPages.of(mine(request, Store.MESSAGES, "receiverId", null), request));
			}
		});

		// GET page, messageTypes (type codes joined by commas): the inbox messages of those types.
		routes.action("action_inmsg_search", new Handler() {
			@Override
			public Reply handle(Request request) {
				List<String> types = Arrays.asList(request.param("messageTypes", "").split(","));
				return Reply.json(GridPages.of(mine(request, Store.MESSAGES, "receiverId", types), request));
			}
		});

		// GET page: the user's outbox, newest first.
		routes.action("action_sendmsg_list", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.json(GridPages.of(mine(request, SENT, "senderId", null), request));
			}
		});

		// platformMessage.id: one inbox message, which is read from now on.
		routes.action("action_inmsg_detail", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject message = own(request, Store.MESSAGES, "receiverId", request.param("platformMessage.id"));
				if (message == null) {
					return Reply.error(400, "消息不存在");
				}
				message.addProperty("readState", 1);
				return Reply.json(message);
			}
		});

		// platformMessage.id: one outbox message.
		routes.action("action_outmsg_detail", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject message = own(request, SENT, "senderId", request.param("platformMessage.id"));
				return message == null ? Reply.error(400, "消息不存在") : Reply.json(message);
			}
		});

		// ids (joined by commas): inbox messages removed.
		routes.action("action_inmsg_delete", new Delete(Store.MESSAGES, "receiverId", "ids"));
		// deleteIds (joined by commas): outbox messages removed.
		routes.action("action_outmsg_delete", new Delete(SENT, "senderId", "deleteIds"));

		// platformMessage.{title, content, messageType, sendType}, userReceivers (ids of users
		// or of the sender's groups, joined by commas), files under "file": sent to every user
		// named or in a group named.
		routes.action("action_inbox_sendmsg", new Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				Store store = request.store();
				List<String> receivers = new ArrayList<String>();
				for (String id : request.param("userReceivers", "").split(",")) {
					JsonObject group = ownGroup(request, id.trim());
					if (group != null) {
						for (JsonElement member : group.getAsJsonArray("memberIds")) {
							addReceiver(store, receivers, member.getAsString());
						}
					} else {
						addReceiver(store, receivers, id.trim());
					}
				}
				return send(request, receivers);
			}
		});

		// platformMessage.{title, content, replyMessageId, receiverId, receiverNames}, files
		// under "file": an answer to the sender of an inbox message.
		routes.action("action_inmsg_reply", new Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if (own(request, Store.MESSAGES, "receiverId", request.param("platformMessage.replyMessageId")) == null) {
					return Reply.error(400, "消息不存在");
				}
				List<String> receivers = new ArrayList<String>();
				addReceiver(request.store(), receivers, request.param("platformMessage.receiverId", ""));
				return send(request, receivers);
			}
		});
	}

	private static boolean isMine(Request request, JsonObject record, String userField) {
		return record.has(userField) && IssueHandlers.userId(request).equals(record.get(userField).getAsString());
	}

	private static JsonObject ownGroup(Request request, String id) {
		JsonObject group = request.store().find(GROUPS, id);
		return group != null && isMine(request, group, "ownerId") ? group : null;
	}

	private static JsonObject own(Request request, String collection, String userField, String id) {
		JsonObject record = request.store().find(collection, id);
		return record != null && isMine(request, record, userField) ? record : null;
	}

	/** Name, remark and members of a group from the request; an error text when they do not fit. */
	private static String fillGroup(Request request, JsonObject group) {
		String name = request.param("myGroup.name", "").trim();
		if (name.length() < 2) {
			return "群组名称至少2个字";
		}
		JsonArray members = new JsonArray();
		for (String id : request.param("contacterIdss", "").split(",")) {
			if (request.store().accountById(id.trim()) != null) {
				members.add(id.trim());
			}
		}
		if (members.size() == 0) {
			return "请选择群组成员";
		}
		group.addProperty("name", name);
		group.addProperty("remark", request.param("myGroup.remark", ""));
		group.add("memberIds", members);
		return null;
	}

	private static void addReceiver(Store store, List<String> receivers, String id) {
		if (store.accountById(id) != null && !receivers.contains(id)) {
			receivers.add(id);
		}
	}

	/** The user's records of a collection, of the given message types (all when null), newest first. */
	private static List<JsonObject> mine(Request request, String collection, String userField, List<String> types) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject message : request.store().collection(collection)) {
			if (isMine(request, message, userField)
					&& (types == null || types.contains(message.get("messageType").getAsString()))) {
				list.add(message);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("sendDate").getAsString().compareTo(a.get("sendDate").getAsString());
			}
		});
		return list;
	}

	/** Keeps the message in the sender's outbox and one copy in the inbox of each receiver. */
	private static Reply send(Request request, List<String> receivers) throws Exception {
		Store store = request.store();
		String title = request.param("platformMessage.title", "").trim();
		if (receivers.isEmpty()) {
			return Reply.error(400, "收件人不能为空");
		}
		if (title.length() == 0) {
			return Reply.error(400, "标题不能为空");
		}
		JsonObject sender = store.userView(request.account());
		List<String> names = new ArrayList<String>();
		for (String id : receivers) {
			names.add(store.accountById(id).get("name").getAsString());
		}
		JsonObject message = new JsonObject();
		message.addProperty("title", title);
		message.addProperty("content", request.param("platformMessage.content", ""));
		message.add("sender", sender);
		message.add("senderName", sender.get("name"));
		message.addProperty("senderId", IssueHandlers.userId(request));
		message.addProperty("receiverNames", join(names));
		message.addProperty("receiverType", "user");
		message.addProperty("sendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		message.addProperty("messageType", request.intParam("platformMessage.messageType", 0));
		message.addProperty("sendType", request.intParam("platformMessage.sendType", 0));
		message.addProperty("readState", 1);
		String messageId = store.nextId();
		JsonArray files = TaskHandlers.files(request, "file", "/attachFiles/platformMessage/" + messageId + "/");
		message.addProperty("hasAttachFiles", files.size() > 0);
		message.add("pmAttachFiles", files);
		for (String receiverId : receivers) {
			JsonObject copy = message.deepCopy();
			copy.addProperty("id", store.nextId());
			copy.addProperty("receiverId", receiverId);
			copy.addProperty("readState", 0);
			store.collection(Store.MESSAGES).add(copy);
		}
		message.addProperty("id", messageId);
		store.collection(SENT).add(message);
		return Reply.ok();
	}

	private static String join(List<String> names) {
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			text.append(text.length() == 0 ? "" : ",").append(name);
		}
		return text.toString();
	}

	/** Removes the user's records whose ids the parameter lists; "true" when there were any. */
	private static class Delete implements Handler {
		private final String collection;
		private final String userField;
		private final String param;

		Delete(String collection, String userField, String param) {
			this.collection = collection;
			this.userField = userField;
			this.param = param;
		}

		@Override
		public Reply handle(Request request) {
			List<String> ids = Arrays.asList(request.param(param, "").split(","));
			boolean removed = false;
			Iterator<JsonObject> it = request.store().collection(collection).iterator();
			while (it.hasNext()) {
				JsonObject record = it.next();
				if (isMine(request, record, userField) && ids.contains(record.get("id").getAsString())) {
					it.remove();
					removed = true;
				}
			}
			return removed ? Reply.ok() : Reply.error(400, "消息不存在");
		}
	}
}
