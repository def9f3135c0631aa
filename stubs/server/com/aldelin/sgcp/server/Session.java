/*
 * Stand-in for the app's own HTTP server (the grid management back end): a login session.
 */
package com.aldelin.sgcp.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Made by a successful login and found again by the JSESSIONID cookie the client sends back.
 */
public class Session {
	public final String id;
	public final String userId;
	public final Map<String, Object> attributes = new HashMap<String, Object>();

	Session(String id, String userId) {
		this.id = id;
		this.userId = userId;
	}
}
