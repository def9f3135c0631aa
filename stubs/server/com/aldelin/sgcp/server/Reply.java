/*
 * Stand-in for the app's own HTTP server (the grid management back end): a reply to one request.
 */
package com.aldelin.sgcp.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Status, content type and body of one reply. JSON bodies are what the app parses with Gson;
 * write actions answer the literal text "true", which the app compares with "true".equals(..).
 */
public class Reply {
	public static final String JSON = "application/json;charset=utf-8";
	public static final String TEXT = "text/plain;charset=utf-8";

	private static final Gson GSON = new Gson();

	final int status;
	final String contentType;
	final String body;
	/** The bytes of a binary body (a picture), else null. */
	byte[] data;
	String setCookie;

	public Reply(int status, String contentType, String body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body == null ? "" : body;
	}

	public static Reply json(Object value) {
		String body = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
		return new Reply(200, JSON, body);
	}

	public static Reply text(String text) {
		return new Reply(200, TEXT, text);
	}

	public static Reply bytes(String contentType, byte[] data) {
		Reply reply = new Reply(200, contentType, null);
		reply.data = data;
		return reply;
	}

	/** The literal "true" that write actions answer on success. */
	public static Reply ok() {
		return text("true");
	}

	/** Any status other than 200 makes HttpSender report the body through onFail. */
	public static Reply error(int status, String message) {
		return new Reply(status, TEXT, message);
	}

	public Reply cookie(String setCookie) {
		this.setCookie = setCookie;
		return this;
	}

	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}
}
