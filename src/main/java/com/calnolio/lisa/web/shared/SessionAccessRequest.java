package com.calnolio.lisa.web.shared;

/**
 * Subinterface of AccessRequest to be used in environments where access sessions are supported.
 */
public interface SessionAccessRequest extends LocalizableAccessRequest {
	/**
	 * Returns the session ID.
	 */
	public String getSessionID();
}
