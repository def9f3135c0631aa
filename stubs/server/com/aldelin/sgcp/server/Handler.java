/*
 * Stand-in for the app's own HTTP server (the grid management back end): one server action.
 */
package com.aldelin.sgcp.server;

/**
 * Answers one action path. Handlers run one at a time (the server holds the store's lock), so
 * they may read and change the store freely.
 */
public interface Handler {
	Reply handle(Request request) throws Exception;
}
