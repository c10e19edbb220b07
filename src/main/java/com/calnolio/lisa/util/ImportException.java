/*
 * LNIOException subtype; the wrapping constructor pulls the message Data out of the given
 * exception via LNException.getMessageDataFrom and keeps that exception as cause.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNIOException;

import org.jetbrains.annotations.NotNull;

public class ImportException extends LNIOException {

    public ImportException() {
    }

    public ImportException(Exception aException) {
        super(LNException.getMessageDataFrom(aException), aException);
    }

    public ImportException(@NotNull Data aMessage) {
        super(aMessage);
    }

    public ImportException(@NotNull Data aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

}
