package com.calnolio.lisa.web.shared;

import ln.base_util.EncodingUtil;

/**
 * Exception that will indicate, that the given user already is logged in.
 */
public class UserAlreadyLoggedInException extends Exception {
	private int lockedObjects = 0;

	public UserAlreadyLoggedInException(String message, int nObjectsLocked) {
		super(EncodingUtil.encodeCRLF(message));
		this.lockedObjects = nObjectsLocked;
	}

	public int getLockedObjects() {
		return this.lockedObjects;
	}
}
