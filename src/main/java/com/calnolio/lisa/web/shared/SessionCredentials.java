package com.calnolio.lisa.web.shared;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SessionCredentials represents the given credentials as
 * a sessionId.
 */
public class SessionCredentials extends Credentials {

	/** The name of the session cookie */
	private static final String sessionCookieName = "calnolio_session_id";

	public static String createSessionCookie(@NotNull String sessionID) {
		return sessionCookieName + "=" + sessionID;
	}

	/**
	 * Parses the given raw cookie string for an attribute named
	 * {@value SessionCredentials#sessionCookieName}.
	 * Expects the cookie in the format: name=sessionID
	 */
	@Nullable
	public static String getSessionIDFromCookie(@Nullable String rawCookie) {
		if (rawCookie == null || !rawCookie.contains("=")) {
			return null;
		}

		String[] value = rawCookie.split("=");
		if (value.length != 2) {
			return null;
		}

		if (sessionCookieName.equalsIgnoreCase(value[0])) {
			return value[1];
		}

		return null;
	}

	private String sessionId;

	public SessionCredentials(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionID() {
		return this.sessionId;
	}

}
