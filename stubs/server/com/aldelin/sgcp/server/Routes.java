/*
 * Stand-in for the app's own HTTP server (the grid management back end): which handler answers
 * which path.
 */
package com.aldelin.sgcp.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps request paths to handlers. Actions are registered by their string resource name
 * (action_login, ...), whose path is read from the app's own res/values/actions.xml, so the
 * server always serves the paths the app calls. Paths the app writes into its code
 * ("/orgInfo.json") are registered as they are.
 */
public class Routes {
	private final Map<String, String> actionPaths;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Set<String> open = new HashSet<String>();

	Routes(Map<String, String> actionPaths) {
		this.actionPaths = actionPaths;
	}

	/** The path of an action resource, e.g. path("action_login") is "/login.json". */
	public String path(String actionName) {
		String path = actionPaths.get(actionName);
		if (path == null) {
			throw new IllegalArgumentException("actions.xml has no string " + actionName);
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	/** An action that needs a logged-in session (417 without one). */
	public void action(String actionName, Handler handler) {
		literal(path(actionName), handler);
	}

	/** A path written into the app's code, needing a session. */
	public void literal(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** An action answered without a session (login). */
	public void openAction(String actionName, Handler handler) {
		openLiteral(path(actionName), handler);
	}

	public void openLiteral(String path, Handler handler) {
		handlers.put(path, handler);
		open.add(path);
	}

	Handler handler(String path) {
		return handlers.get(path);
	}

	boolean isOpen(String path) {
		return open.contains(path);
	}
}
