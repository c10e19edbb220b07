package com.calnolio.lisa.web.shared;

/**
 * Enum that specifies how to handle a logon when the users session already exists.
 *
 */
@SuppressWarnings("JavaDoc")
public enum SessionHandlingType {
	/**
	 * Every logon request will force a new session for the user.
	 */
	NEW_SESSION,
	/**
	 * When there already exists a session for this user, it will be logged
	 * out automatically.
	 */
	KILL_EXISTING_SESSION,
	/**
	 * When there already exists a session for this user, it will throw
	 * an exception.
	 */
	ABORT
}
