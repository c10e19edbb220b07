/*
 * Abstract checked base for OLAP API errors, built from message data, message with cause, or a
 * wrapped exception.
 */
package com.calnolio.lisa.olap;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;

import org.jetbrains.annotations.NotNull;

public abstract class OLAPAPIException extends LNCheckedException {

    public OLAPAPIException(@NotNull Data message) {
        super(message);
    }

    public OLAPAPIException(@NotNull Data message, Throwable e) {
        super(message, e);
    }

    public OLAPAPIException(Exception e) {
        // Reuses the wrapped exception's message data.
        super(LNException.getMessageDataFrom(e), e);
    }
}
