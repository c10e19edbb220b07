package com.calnolio.lisa.io;

import java.io.IOException;

import ln.base_lang.ErrorCodeOwner;

import org.jetbrains.annotations.Nullable;

/**
 * Factory through which different types of exception error code owners can be
 * obtained
 */
public class ErrorCodeOwnerExceptionFactory {

	/**
	 * Returns an exception error code owner for an {@code IOException}
	 * 
	 * @param message the detail message
	 * @param errorCode the error code
	 * @return an exception error code owner instance for an {@code IOException}
	 */
	public static IOExceptionErrorCodeOwner getIOExceptionErrorCodeOwner(
			final String message, final String errorCode) {
		// Both arguments are stored as given; a null error code is passed through and later
		// returned by getErrorCode.
		return new IOExceptionErrorCodeOwner(message, errorCode);
	}

	/**
	 * Exception error code owner for an {@code IOException}
	 */
	public static class IOExceptionErrorCodeOwner extends IOException implements
			ErrorCodeOwner {

		/**
		 * Never changed after construction; may be null, matching the nullable getter.
		 */
		private final String errorCode;

		/** {@code IOExceptionErrorCodeOwner}'s constructor */
		private IOExceptionErrorCodeOwner(String msg, String errorCode) {
			// The message becomes the IOException detail message returned by getMessage.
			super(msg);
			this.errorCode = errorCode;
		}

		/**
		 * @see ln.base_lang.ErrorCodeOwner#getErrorCode()
		 */
		@Nullable
		@Override
		public String getErrorCode() {
			return errorCode;
		}

		@Nullable
		public Object getErrorObject() {
			// This owner never carries an error object.
			return null;
		}
	}
}
