/*
 * Stand-in for the app's own HTTP server (the grid management back end): login, the current
 * user, the org tree, dictionaries, the contact list and the home screen counts.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CoreHandlers {
	private CoreHandlers() {
	}

	static void register(Routes routes) {
		// NetWorkUtil.checkVpn asks the bare address and only wants a status below 400.
		routes.openLiteral("/", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.text("ok");
			}
		});

		// POST userName, password. Sets the session cookie and answers the user (bean.User)
		// plus "permissions", the permission codes the app keeps per user ("all" = every one).
		routes.openAction("action_login", new Handler() {
			@Override
			public Reply handle(Request request) {
				String userName = request.param("userName", "");
				String password = request.param("password", "");
				if (userName.length() == 0 || password.length() == 0) {
					return Reply.error(400, "请输入用户名和密码");
				}
				Store store = request.store();
				JsonObject account = store.account(userName);
				if (account == null || !account.get("password").getAsString().equals(password)) {
					return Reply.error(400, "用户名或密码错误");
				}
				Session session = store.newSession(account.get("id").getAsString());
				JsonObject user = store.userView(account);
				user.add("permissions", store.permissions(account));
				return Reply.json(user).cookie(AppServer.sessionCookie(session));
			}
		});

		// GET, no params: the logged-in user as bean.User.
		routes.action("action_get_user_info", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.json(request.store().userView(request.account()));
			}
		});

		// orgId (default: the user's org), issueFlag ignored: bean.OrganizationList, i.e. the org
		// as "org" and its direct children as "childOrgs".
		routes.action("action_org_info", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				String orgId = request.param("orgId", request.account().get("orgId").getAsString());
				JsonObject org = store.org(orgId);
				if (org == null) {
					return Reply.error(400, "组织机构不存在: " + orgId);
				}
				JsonArray children = new JsonArray();
				for (JsonObject child : store.childOrgs(orgId)) {
					children.add(store.orgView(child));
				}
				JsonObject orgList = new JsonObject();
				orgList.add("org", store.orgView(org));
				orgList.add("childOrgs", children);
				return Reply.json(orgList);
			}
		});

		// domainNames (one name, or several joined by commas): a JSON array of bean.PropertyDict.
		routes.action("action_dicts", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonArray items = new JsonArray();
				for (String domain : request.param("domainNames", "").split(",")) {
					for (JsonObject item : request.store().dict(domain.trim())) {
						items.add(item.deepCopy());
					}
				}
				return Reply.json(items);
			}
		});

		// contacterVo.organization.id (default: the user's org) and contacterVo.gridType
		// currentGrid / nextGrid / previousGrid: the users of that org, of its children or of its
		// parent, other than the caller, as a GridPage of bean ContactMobileManage sorted by
		// firstZm.
		routes.action("action_contact_info", new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				JsonObject me = request.account();
				String orgId = request.param("contacterVo.organization.id",
						me.get("orgId").getAsString());
				String gridType = request.param("contacterVo.gridType", "currentGrid");
				List<String> orgIds = new ArrayList<String>();
				if ("nextGrid".equals(gridType)) {
					for (JsonObject child : store.childOrgs(orgId)) {
						orgIds.add(child.get("id").getAsString());
					}
				} else if ("previousGrid".equals(gridType)) {
					JsonObject org = store.org(orgId);
					if (org != null && org.has("parentId")) {
						orgIds.add(org.get("parentId").getAsString());
					}
				} else {
					orgIds.add(orgId);
				}
				List<JsonObject> contacts = new ArrayList<JsonObject>();
				for (JsonObject account : store.accounts()) {
					if (account == me || !orgIds.contains(account.get("orgId").getAsString())) {
						continue;
					}
					JsonObject contact = new JsonObject();
					contact.add("id", account.get("id"));
					contact.add("name", account.get("name"));
					contact.add("mobile", account.get("mobile"));
					contact.add("firstZm", account.get("firstZm"));
					contact.add("fromUserId", account.get("id"));
					contacts.add(contact);
				}
				Collections.sort(contacts, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return a.get("firstZm").getAsString().compareTo(b.get("firstZm").getAsString());
					}
				});
				return Reply.json(GridPages.of(contacts, request));
			}
		});

		// No params: bean.GetMsgNum, the user's unread messages and the need-do issues of the
		// user's org, counted from what the app has sent.
		routes.literal(AppServer.MESSAGE_NUM_PATH, new Handler() {
			@Override
			public Reply handle(Request request) {
				Store store = request.store();
				JsonObject me = request.account();
				JsonObject counts = new JsonObject();
				counts.addProperty("personnelMessageNum",
						store.unreadMessageCount(me.get("id").getAsString()));
				counts.addProperty("myNeedDoNum",
						store.needDoIssueCount(me.get("orgId").getAsString()));
				return Reply.json(counts);
			}
		});
	}
}
