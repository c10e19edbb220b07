/*
 * A checked exception carrying message data for a failed validation. It can also carry a tab and a
 * field identifier. Both identifiers stay null unless the three-argument constructor is used.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;

import org.jetbrains.annotations.NotNull;

public class ValidationException extends LNCheckedException {

	private String tabID;
	private String fieldID;

	public ValidationException(@NotNull Data details) {
		super(details);
	}
	
	public ValidationException(String tabID, String fieldID, @NotNull Data details) {
		super(details);
		this.tabID = tabID;
		this.fieldID = fieldID;
	}

	/**
	 * Takes its message data from the wrapped exception through LNException.getMessageDataFrom and
	 * keeps that exception as the cause.
	 */
	public ValidationException(Exception e) {
		super(LNException.getMessageDataFrom(e), e);
	}

	public String getTabID() {
		return tabID;
	}

	public String getFieldID() {
		return fieldID;
	}

}
