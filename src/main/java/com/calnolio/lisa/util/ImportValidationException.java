/*
 * ImportException subtype with only a no-message and a Data-message constructor.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class ImportValidationException extends ImportException {

    public ImportValidationException() {
    }

    public ImportValidationException(@NotNull Data aMessage) {
        super(aMessage);
    }
}
