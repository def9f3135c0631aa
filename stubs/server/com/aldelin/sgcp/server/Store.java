/*
 * Stand-in for the app's own HTTP server (the grid management back end): its data, in memory.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the server knows: the seed (accounts, the org tree, dictionaries, permissions) and
 * the records the app sends, kept in named collections of JSON objects. A new store is made from
 * the seed at every start, so each start begins from the same data.
 *
 * Not thread safe by itself: the server runs one handler at a time while holding this object's
 * lock.
 */
public class Store {
	/** Dictionary domain of the org levels; an item's internalId is the level (0 = grid). */
	public static final String ORG_LEVEL_DOMAIN = "组织机构层级";
	/** Dictionary domain of the org types; internalId 0 = administrative, 1 = functional. */
	public static final String ORG_TYPE_DOMAIN = "组织机构类型";

	/** Collection of platform messages; see {@link #unreadMessageCount(String)}. */
	public static final String MESSAGES = "platformMessages";
	/** Collection of issues; see {@link #needDoIssueCount(String)}. */
	public static final String ISSUES = "issues";

	private final List<JsonObject> accounts = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> orgs = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> dicts = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> collections = new HashMap<String, List<JsonObject>>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private long nextId = 10000;

	Store(JsonObject seed) {
		for (JsonElement account : seed.getAsJsonArray("accounts")) {
			accounts.add(account.getAsJsonObject().deepCopy());
		}
		for (JsonElement org : seed.getAsJsonArray("orgs")) {
			JsonObject copy = org.getAsJsonObject().deepCopy();
			orgs.put(copy.get("id").getAsString(), copy);
		}
		for (Map.Entry<String, JsonElement> domain : seed.getAsJsonObject("dicts").entrySet()) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement item : domain.getValue().getAsJsonArray()) {
				items.add(item.getAsJsonObject().deepCopy());
			}
			dicts.put(domain.getKey(), items);
		}
		// Any other top-level array of the seed starts the collection of the same name.
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			if (entry.getValue().isJsonArray() && !entry.getKey().equals("accounts")
					&& !entry.getKey().equals("orgs")) {
				for (JsonElement record : entry.getValue().getAsJsonArray()) {
					collection(entry.getKey()).add(record.getAsJsonObject().deepCopy());
				}
			}
		}
	}

	/** A fresh id, unique within this store (ids are strings, as BaseDomain.getId() is). */
	public String nextId() {
		return String.valueOf(nextId++);
	}

	/**
	 * The live list of records kept under a name, made empty on first use. Handlers keep
	 * what the app sends here and answer lists and details from it.
	 */
	public List<JsonObject> collection(String name) {
		List<JsonObject> list = collections.get(name);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			collections.put(name, list);
		}
		return list;
	}

	/** The record of a collection whose "id" is id, or null. */
	public JsonObject find(String collection, String id) {
		if (id == null) {
			return null;
		}
		for (JsonObject record : collection(collection)) {
			if (record.has("id") && id.equals(record.get("id").getAsString())) {
				return record;
			}
		}
		return null;
	}

	// ---- sessions

	Session newSession(String userId) {
		Session session = new Session(UUID.randomUUID().toString().replace("-", ""), userId);
		sessions.put(session.id, session);
		return session;
	}

	Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	/** Ends every session, as the server does when they time out. */
	public void endSessions() {
		sessions.clear();
	}

	// ---- accounts and users

	public List<JsonObject> accounts() {
		return accounts;
	}

	public JsonObject account(String userName) {
		for (JsonObject account : accounts) {
			if (account.get("userName").getAsString().equals(userName)) {
				return account;
			}
		}
		return null;
	}

	public JsonObject accountById(String id) {
		for (JsonObject account : accounts) {
			if (account.get("id").getAsString().equals(id)) {
				return account;
			}
		}
		return null;
	}

	/** The permission codes of an account ("all" grants every permission). */
	public JsonArray permissions(JsonObject account) {
		return account.has("permissions") ? account.getAsJsonArray("permissions").deepCopy()
				: new JsonArray();
	}

	/** An account as the app's bean.User: no password, its organization as a full object. */
	public JsonObject userView(JsonObject account) {
		JsonObject user = new JsonObject();
		copy(account, user, "id", "userName", "name", "mobile", "workPhone", "homePhone",
				"workCompany", "leader");
		JsonObject org = org(account.get("orgId").getAsString());
		if (org != null) {
			user.add("organization", orgView(org));
		}
		return user;
	}

	// ---- organizations

	/** The seed record of an org (fields id, orgName, parentId, level, type, ...), or null. */
	public JsonObject org(String id) {
		return id == null ? null : orgs.get(id);
	}

	public List<JsonObject> childOrgs(String parentId) {
		List<JsonObject> children = new ArrayList<JsonObject>();
		for (JsonObject org : orgs.values()) {
			if (org.has("parentId") && org.get("parentId").getAsString().equals(parentId)) {
				children.add(org);
			}
		}
		return children;
	}

	/** An org as the app's bean.Organization, orgLevel and orgType as dictionary items. */
	public JsonObject orgView(JsonObject org) {
		JsonObject view = new JsonObject();
		copy(org, view, "id", "orgName", "parentId", "orgInternalCode", "simplePinyin",
				"fullPinyin", "initial", "contactWay", "seq");
		view.add("orgLevel", dictItem(ORG_LEVEL_DOMAIN, org.get("level").getAsInt()));
		view.add("orgType", dictItem(ORG_TYPE_DOMAIN, org.get("type").getAsInt()));
		view.addProperty("subCount", childOrgs(org.get("id").getAsString()).size());
		return view;
	}

	// ---- dictionaries

	/** The items of a dictionary domain (empty for an unknown domain). */
	public List<JsonObject> dict(String domainName) {
		List<JsonObject> items = dicts.get(domainName);
		return items == null ? new ArrayList<JsonObject>() : items;
	}

	public JsonObject dictItem(String domainName, int internalId) {
		for (JsonObject item : dict(domainName)) {
			if (item.get("internalId").getAsInt() == internalId) {
				return item.deepCopy();
			}
		}
		return null;
	}

	// ---- counts read by the home screen badges (bean.GetMsgNum)

	/** Messages in MESSAGES whose "receiverId" is the user and whose "readState" is 0. */
	public int unreadMessageCount(String userId) {
		int count = 0;
		for (JsonObject message : collection(MESSAGES)) {
			if (message.has("receiverId") && userId.equals(message.get("receiverId").getAsString())
					&& message.has("readState") && message.get("readState").getAsInt() == 0) {
				count++;
			}
		}
		return count;
	}

	/** Issues in ISSUES whose "needDoOrgId" is the org: the org's issues waiting for it. */
	public int needDoIssueCount(String orgId) {
		int count = 0;
		for (JsonObject issue : collection(ISSUES)) {
			if (issue.has("needDoOrgId") && orgId.equals(issue.get("needDoOrgId").getAsString())) {
				count++;
			}
		}
		return count;
	}

	/** Copies the named fields that from has into to. */
	static void copy(JsonObject from, JsonObject to, String... names) {
		for (String name : names) {
			if (from.has(name)) {
				to.add(name, from.get(name).deepCopy());
			}
		}
	}
}
