/*
 * Stand-in for the app's own HTTP server (the grid management back end): the web module pages
 * BaseWebView shows, the images and files they upload, and the GPS track LocationService sends.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class WebHandlers {
	/** Uploaded files: id, name, userId, kind (image/file), content (the bytes as UTF-8 text: the replies are text). */
	static final String UPLOADS = "webUploads";
	/** GPS points: userId, centerLat, centerLon, time. */
	static final String TRACK = "positioningTrajectories";
	/** Where an upload is read back (open: FileDownload fetches it with a client of its own). */
	static final String DOWNLOAD_PATH = "/attach/download.json";
	private static final Charset UTF_8 = Charset.forName("utf-8");

	/** The module pages of res/raw (path, title). */
	private static final Map<String, String> PAGES = new LinkedHashMap<String, String>();

	static {
		PAGES.put("householdStaff", "户籍人口");
		PAGES.put("floatingPopulation", "流动人口");
		PAGES.put("overseaPersonnel", "境外人员");
		PAGES.put("specialPopulation", "特殊人群");
		PAGES.put("actualHouse", "实有房屋");
		PAGES.put("rentalHouse", "出租房屋");
		PAGES.put("longBan", "楼栋长");
		PAGES.put("newEconomicOrganizations", "新经济组织");
	}

	private WebHandlers() {
	}

	static void register(Routes routes) {
		for (final Map.Entry<String, String> page : PAGES.entrySet()) {
			routes.openLiteral("/mobile/basicData/" + page.getKey() + ".html", new Handler() {
				@Override
				public Reply handle(Request request) {
					return new Reply(200, "text/html;charset=utf-8", page(page.getValue()));
				}
			});
		}

		// An image under part "file": kept; the reply text is the path to read it back.
		routes.action("action_upload_img", upload("image"));
		routes.action("action_upload_file", upload("file"));

		// id: an uploaded file's bytes.
		routes.openLiteral(DOWNLOAD_PATH, new Handler() {
			@Override
			public Reply handle(Request request) {
				JsonObject upload = request.store().find(UPLOADS, request.param("id"));
				if (upload == null) {
					return Reply.error(404, "文件不存在");
				}
				return new Reply(200, "application/octet-stream",
						upload.get("content").getAsString());
			}
		});

		// positioningTrajectory.centerLat, .centerLon: one point of the user's track.
		routes.action("action_upload_gps_location", new Handler() {
			@Override
			public Reply handle(Request request) {
				String lat = request.param("positioningTrajectory.centerLat", "");
				String lon = request.param("positioningTrajectory.centerLon", "");
				try {
					Double.parseDouble(lat);
					Double.parseDouble(lon);
				} catch (NumberFormatException e) {
					return Reply.error(400, "位置不正确");
				}
				JsonObject point = new JsonObject();
				point.addProperty("id", request.store().nextId());
				point.add("userId", request.account().get("id"));
				point.addProperty("centerLat", lat);
				point.addProperty("centerLon", lon);
				point.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				request.store().collection(TRACK).add(point);
				return Reply.ok();
			}
		});
	}

	private static Handler upload(final String kind) {
		return new Handler() {
			@Override
			public Reply handle(Request request) {
				if (request.files("file").isEmpty()) {
					return Reply.error(400, "没有上传的文件");
				}
				Request.Part part = request.files("file").get(0);
				return Reply.text(DOWNLOAD_PATH + "?id=" + keep(request, part, part.fileName, kind));
			}
		};
	}

	/** Keeps an uploaded file of the user under the name; returns its id. */
	private static String keep(Request request, Request.Part part, String name, String kind) {
		JsonObject upload = new JsonObject();
		upload.addProperty("id", request.store().nextId());
		upload.addProperty("name", name);
		upload.addProperty("kind", kind);
		upload.add("userId", request.account().get("id"));
		upload.addProperty("content", new String(part.data, UTF_8));
		request.store().collection(UPLOADS).add(upload);
		return upload.get("id").getAsString();
	}

	/** Keeps an attached file (its name URL-decoded) and returns it as a bean file: id, fileName, fileActualUrl. */
	static JsonObject attach(Request request, Request.Part part) {
		String name = IssueHandlers.decode(part.fileName);
		String id = keep(request, part, name, "file");
		JsonObject file = new JsonObject();
		file.addProperty("id", id);
		file.addProperty("fileName", name);
		file.addProperty("fileActualUrl", DOWNLOAD_PATH + "?id=" + id);
		return file;
	}

	/** A module page: buttons that call the app's bridge "aldelin", and the functions it calls back. */
	private static String page(String title) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
				+ "<h3>" + title + "</h3>\n"
				+ "<button onclick=\"show('org', aldelin.getOrg())\">当前辖区</button>\n"
				+ "<button onclick=\"aldelin.showOrgSelected()\">选择辖区</button>\n"
				+ "<button onclick=\"aldelin.lockOpen()\">锁定辖区</button>\n"
				+ "<button onclick=\"aldelin.unLockOpen()\">解锁辖区</button>\n"
				+ "<button onclick=\"aldelin.showPhotoPickDialog()\">上传照片</button>\n"
				+ "<button onclick=\"aldelin.showFileBrowerDialog()\">上传附件</button>\n"
				+ "<button onclick=\"show('download', aldelin.downloadFile(location.origin + form.file + '&type=.dat'))\">下载附件</button>\n"
				+ "<button onclick=\"aldelin.startLocationManager()\">定位</button>\n"
				+ "<button onclick=\"aldelin.showDatePicker('birthday')\">出生日期</button>\n"
				+ "<button onclick=\"aldelin.openScanIDCardctivity()\">扫描身份证</button>\n"
				+ "<button onclick=\"aldelin.uploadHeadImage()\">上传头像</button>\n"
				+ "<button onclick=\"show('network', aldelin.checkNetwork())\">检查网络</button>\n"
				+ "<button onclick=\"aldelin.reload()\">刷新</button>\n"
				+ "<button onclick=\"aldelin.goBack()\">后退</button>\n"
				+ "<button onclick=\"aldelin.goForward()\">前进</button>\n"
				+ "<button onclick=\"aldelin.back()\">返回</button>\n"
				+ "<button onclick=\"aldelin.backToLogin()\">重新登录</button>\n"
				+ "<pre id=\"out\"></pre>\n"
				+ "<script>\n"
				+ "var form = {};\n"
				+ "function show(name, value) {\n"
				+ "  form[name] = String(value);\n"
				+ "  if (typeof document != 'undefined') document.getElementById('out').textContent = JSON.stringify(form);\n"
				+ "}\n"
				+ "function setImgUrl() { show('img', aldelin.getPicPath()); }\n"
				+ "function setFileUrl() { show('file', aldelin.getSelectedFilePath()); }\n"
				+ "function completDownload(path) { show('downloaded', path); }\n"
				+ "function setLocation() { show('location', aldelin.getLatitude() + ',' + aldelin.getLongitude()); }\n"
				+ "function getDate() { show('date', aldelin.getDateString()); }\n"
				+ "function setIdCardInfo(name, number, address) {\n"
				+ "  show('name', name); show('number', number); show('address', address);\n"
				+ "}\n"
				+ "function orgSelect() { show('org', aldelin.getOrg()); }\n"
				+ "function exitApp() { aldelin.back(); }\n"
				+ "</script>\n</body></html>\n";
	}
}
