package com.calnolio.lisa.jdbc.wrapper;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a verification exception. This exception will be thrown when a verification did not succeed.
 *
 */
public class VerificationException extends LNCheckedException {
	/**
	 * Checked, so callers of the metadata constructor of JDBCTable must handle a missing table or
	 * an unmapped column type.
	 */
	public VerificationException(@NotNull Data message) {
		super(message);
	}
}
