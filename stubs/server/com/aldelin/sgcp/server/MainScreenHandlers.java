/*
 * Stand-in for the app's own HTTP server (the grid management back end): what the main screen
 * and the settings ask for: the year-end reminder, the location config, app versions and their
 * download, password change and user info edit.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

final class MainScreenHandlers {
	/** Collection of the published app versions: versionType, version, url, content (the file). */
	static final String APP_VERSIONS = "appVersions";
	/** Collection of the year-end reminders already shown: userId, year. */
	static final String TIPS_READ = "tipsRead";
	/** Collection holding the one location config: allow, timeInterval (seconds). */
	static final String LOCATION_CONFIG = "locationConfig";
	/** Where the app downloads a published version (DownloadTask posts without a session). */
	static final String DOWNLOAD_PATH = "/mobileVersionManage/downloadApk.json";

	private MainScreenHandlers() {
	}

	static void register(Routes routes) {
		// No params: "true" when the user has had this year's reminder, else "false"; asking
		// counts as having it, so the main screen shows it once a year.
		routes.action("action_tips", new Handler() {
			@Override
			public Reply handle(Request request) {
				String userId = request.account().get("id").getAsString();
				String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
				for (JsonObject read : request.store().collection(TIPS_READ)) {
					if (userId.equals(read.get("userId").getAsString())
							&& year.equals(read.get("year").getAsString())) {
						return Reply.text("true");
					}
				}
				JsonObject read = new JsonObject();
				read.addProperty("userId", userId);
				read.addProperty("year", year);
				request.store().collection(TIPS_READ).add(read);
				return Reply.text("false");
			}
		});

		// GET, no params: the location config as a map of strings {allow, timeInterval}.
		routes.action("action_is_gps_location", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.json(locationConfig(request.store()).deepCopy());
			}
		});

		// versionType: the newest published version of that type as {url, version}; "" when
		// none is published.
		routes.action("action_update_app", new Handler() {
			@Override
			public Reply handle(Request request) {
				String versionType = request.param("versionType", "");
				JsonObject latest = null;
				for (JsonObject version : versions(request.store())) {
					if (versionType.equals(version.get("versionType").getAsString())
							&& (latest == null || compareVersions(
									version.get("version").getAsString(),
									latest.get("version").getAsString()) > 0)) {
						latest = version;
					}
				}
				if (latest == null) {
					return Reply.text("");
				}
				JsonObject reply = new JsonObject();
				reply.add("url", latest.get("url"));
				reply.add("version", latest.get("version"));
				return Reply.json(reply);
			}
		});

		// versionType, version (in the query): the file of a published version.
		routes.openLiteral(DOWNLOAD_PATH, new Handler() {
			@Override
			public Reply handle(Request request) {
				String versionType = request.param("versionType", "");
				String number = request.param("version", "");
				for (JsonObject version : versions(request.store())) {
					if (versionType.equals(version.get("versionType").getAsString())
							&& number.equals(version.get("version").getAsString())) {
						return new Reply(200, "application/vnd.android.package-archive",
								version.get("content").getAsString());
					}
				}
				return Reply.error(404, "没有这个版本: " + versionType + " " + number);
			}
		});

		// oldPassword, currentPassword (the new one), validatePassword: changes the password of
		// the logged-in account.
		routes.action("action_login_pwd", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject account = request.account();
				String oldPassword = request.param("oldPassword", "");
				String newPassword = request.param("currentPassword", "");
				if (!account.get("password").getAsString().equals(oldPassword)) {
					return Reply.error(400, "原密码不正确");
				}
				if (newPassword.length() < 6 || newPassword.length() > 16) {
					return Reply.error(400, "新密码长度应为6-16位");
				}
				if (!newPassword.equals(request.param("validatePassword", ""))) {
					return Reply.error(400, "新密码和确认密码不一致");
				}
				account.addProperty("password", newPassword);
				return Reply.ok();
			}
		});

		// user.id (must be the logged-in user), user.name, user.mobile, user.workPhone,
		// user.homePhone, user.workCompany: the new user info, read back by action_get_user_info.
		// user.userName is sent too; the account name does not change here.
		routes.action("action_update_userinfo", new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject account = request.account();
				if (!account.get("id").getAsString().equals(request.param("user.id"))) {
					return Reply.error(400, "只能修改本人的用户信息");
				}
				String name = request.param("user.name", "");
				if (name.length() == 0) {
					return Reply.error(400, "用户姓名不能为空");
				}
				account.addProperty("name", name);
				account.addProperty("mobile", request.param("user.mobile", ""));
				account.addProperty("workPhone", request.param("user.workPhone", ""));
				account.addProperty("homePhone", request.param("user.homePhone", ""));
				account.addProperty("workCompany", request.param("user.workCompany", ""));
				return Reply.ok();
			}
		});
	}

	/** The location config, made on first use: locations allowed, every 60 seconds. */
	static JsonObject locationConfig(Store store) {
		List<JsonObject> configs = store.collection(LOCATION_CONFIG);
		if (configs.isEmpty()) {
			JsonObject config = new JsonObject();
			config.addProperty("allow", "true");
			config.addProperty("timeInterval", "60");
			configs.add(config);
		}
		return configs.get(0);
	}

	/**
	 * The published versions, made on first use with version 1.0 of type cmcc (the versionName
	 * of the manifest). A test publishes a newer one by adding a record.
	 */
	static List<JsonObject> versions(Store store) {
		List<JsonObject> versions = store.collection(APP_VERSIONS);
		if (versions.isEmpty()) {
			versions.add(version("cmcc", "1.0"));
		}
		return versions;
	}

	/** A published version record whose url is the download path. */
	static JsonObject version(String versionType, String number) {
		JsonObject version = new JsonObject();
		version.addProperty("versionType", versionType);
		version.addProperty("version", number);
		version.addProperty("url", DOWNLOAD_PATH + "?versionType=" + versionType + "&version="
				+ number);
		version.addProperty("content", "社管E通 " + versionType + " v" + number);
		return version;
	}

	/** Dotted version numbers compared part by part. */
	static int compareVersions(String a, String b) {
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			int l = i < left.length ? parse(left[i]) : 0;
			int r = i < right.length ? parse(right[i]) : 0;
			if (l != r) {
				return l < r ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
