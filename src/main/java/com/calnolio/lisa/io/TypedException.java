/*
 * Base class for checked exceptions that carry a one-byte type code alongside their message and
 * cause; subclasses read it through getType.
 */
package com.calnolio.lisa.io;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TypedException extends LNCheckedException {
	private byte type;		

	TypedException(byte type, @NotNull Data message, @Nullable Exception cause) {
		super(message, cause);			
		this.type = type;
	}		
	
	protected byte getType() {
		return type;
	}
}
