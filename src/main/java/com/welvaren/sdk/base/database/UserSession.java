package com.welvaren.sdk.base.database;

/**
 * The logged-in user.
 */
public class UserSession {
	public String uid;
}
