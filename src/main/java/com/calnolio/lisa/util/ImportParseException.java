/*
 * ImportException subtype whose constructors mirror the parent's, plus two that prefix the message
 * with a row number.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;

import org.jetbrains.annotations.NotNull;

public class ImportParseException extends ImportException {

    public ImportParseException() {
    }

    public ImportParseException(@NotNull Data aMessage) {
        super(aMessage);
    }

    public ImportParseException(@NotNull Data aMessage, Exception aException) {
        super(aMessage, aException);
    }

    public ImportParseException(Exception aException) {
        super(aException);
    }

    public ImportParseException(@NotNull Data aMessage, Throwable aCause) {
        // The cause is attached with initCause after the message-only super constructor.
        super(aMessage);
        initCause(aCause);
    }

    public ImportParseException(int aRow, @NotNull Data aMessage) {
        // Fills "Row %1: %2" with the row and the message, e.g. row 7 gives "Row 7: " followed by
        // the message text.
        super((Data) UITextBlock.textGlobal("Row %1: %2").param("%1", aRow).param("%2", aMessage).build());
    }

    public ImportParseException(int aRow, @NotNull Data aMessage, Throwable aCause) {
        super((Data) UITextBlock.textGlobal("Row %1: %2").param("%1", aRow).param("%2", aMessage).build());
        initCause(aCause);
    }

}
