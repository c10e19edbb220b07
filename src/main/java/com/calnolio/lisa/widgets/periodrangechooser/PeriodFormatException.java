/*
 * Checked exception carrying a Data message about a period format problem, passed unchanged to the
 * LNCheckedException constructor.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

class PeriodFormatException extends LNCheckedException {

    public static final Text STD = Text.valueOf("STD");

    public PeriodFormatException(@NotNull Data message) {
        super(message);
    }
}
