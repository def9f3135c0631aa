/*
 * Stand-in for the app's own HTTP server (the grid management back end): one parsed request.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request, whatever way the app sent them: the query string of a GET (the
 * app writes its GET parameters into the action itself), and for a POST also the body, either
 * multipart/form-data (HttpSender, with file parts) or urlencoded (okhttp FormBody in
 * LocationService). Repeated names keep every value in order.
 */
public class Request {
	private static final Charset UTF_8 = Charset.forName("utf-8");

	private final String method;
	private final String path;
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final List<Part> files = new ArrayList<Part>();
	private final Store store;
	private Session session;

	/** A file part of a multipart body. */
	public static class Part {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Part(String name, String fileName, String contentType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	Request(String method, String path, String rawQuery, String contentType, byte[] body,
			Store store) {
		this.method = method;
		this.path = path;
		this.store = store;
		parseUrlEncoded(rawQuery);
		if (body != null && body.length > 0 && contentType != null) {
			String lower = contentType.toLowerCase();
			if (lower.startsWith("multipart/form-data")) {
				parseMultipart(body, headerParam(contentType, "boundary"));
			} else if (lower.startsWith("application/x-www-form-urlencoded")) {
				parseUrlEncoded(new String(body, UTF_8));
			}
		}
	}

	public String method() {
		return method;
	}

	public String path() {
		return path;
	}

	public Store store() {
		return store;
	}

	public Session session() {
		return session;
	}

	void setSession(Session session) {
		this.session = session;
	}

	/** The account of the logged-in user (seed fields, password included); null before login. */
	public JsonObject account() {
		return session == null ? null : store.accountById(session.userId);
	}

	public Map<String, List<String>> params() {
		return params;
	}

	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** The first value, or def when the parameter is missing or empty. */
	public String param(String name, String def) {
		String value = param(name);
		return value == null || value.length() == 0 ? def : value;
	}

	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	public int intParam(String name, int def) {
		String value = param(name);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public List<Part> files() {
		return files;
	}

	public List<Part> files(String name) {
		List<Part> named = new ArrayList<Part>();
		for (Part part : files) {
			if (part.name.equals(name)) {
				named.add(part);
			}
		}
		return named;
	}

	/**
	 * The parameters named prefix.xxx as one JSON object, nested at each dot, so that what the app
	 * sends as "platformMessage.sender.id" is kept as {"sender":{"id":..}}. A repeated name gives
	 * an array. An empty prefix takes every parameter.
	 */
	public JsonObject bean(String prefix) {
		String start = prefix == null || prefix.length() == 0 ? "" : prefix + ".";
		JsonObject bean = new JsonObject();
		for (Map.Entry<String, List<String>> entry : params.entrySet()) {
			if (!entry.getKey().startsWith(start) || entry.getKey().length() == start.length()) {
				continue;
			}
			String[] keys = entry.getKey().substring(start.length()).split("\\.");
			JsonObject node = bean;
			for (int i = 0; i < keys.length - 1; i++) {
				JsonElement child = node.get(keys[i]);
				if (child == null || !child.isJsonObject()) {
					child = new JsonObject();
					node.add(keys[i], child);
				}
				node = child.getAsJsonObject();
			}
			List<String> values = entry.getValue();
			if (values.size() == 1) {
				node.addProperty(keys[keys.length - 1], values.get(0));
			} else {
				JsonArray array = new JsonArray();
				for (String value : values) {
					array.add(new JsonPrimitive(value));
				}
				node.add(keys[keys.length - 1], array);
			}
		}
		return bean;
	}

	private void add(String name, String value) {
		List<String> values = params.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			params.put(name, values);
		}
		values.add(value);
	}

	private void parseUrlEncoded(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			add(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			// The app writes some GET values into the URL unencoded; keep those as they are.
			return text;
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(UTF_8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return;
			}
			pos = skipLineEnd(body, pos);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), pos);
			if (headerEnd < 0) {
				return;
			}
			String headers = new String(body, pos, headerEnd - pos, UTF_8);
			int contentStart = headerEnd + 4;
			int contentEnd = indexOf(body, nextDelimiter, contentStart);
			if (contentEnd < 0) {
				return;
			}
			byte[] content = new byte[contentEnd - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			addPart(headers, content);
			pos = contentEnd + 2;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = null;
		String partType = null;
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).trim().toLowerCase();
			if (name.equals("content-disposition")) {
				disposition = line.substring(colon + 1).trim();
			} else if (name.equals("content-type")) {
				partType = line.substring(colon + 1).trim();
			}
		}
		if (disposition == null) {
			return;
		}
		String name = headerParam(disposition, "name");
		String fileName = headerParam(disposition, "filename");
		if (name == null) {
			return;
		}
		if (fileName != null) {
			files.add(new Part(name, fileName, partType, content));
		} else {
			String charset = partType == null ? null : headerParam(partType, "charset");
			add(name, new String(content, charset == null ? UTF_8 : Charset.forName(charset)));
		}
	}

	/** The value of key=value or key="value" inside a header such as Content-Disposition. */
	static String headerParam(String header, String key) {
		for (String piece : header.split(";")) {
			String item = piece.trim();
			int eq = item.indexOf('=');
			if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String value = item.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] body, int pos) {
		if (pos < body.length && body[pos] == '\r') {
			pos++;
		}
		if (pos < body.length && body[pos] == '\n') {
			pos++;
		}
		return pos;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
