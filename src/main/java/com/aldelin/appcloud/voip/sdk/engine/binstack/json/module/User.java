/*
 * Data holder for a user id with two numeric type fields.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.json.module;

public class User {
	public long type;
	public long talktype;
	public String userId;
}
