package com.calnolio.lisa.widgets.table;

import org.jetbrains.annotations.NotNull;

/**
 * Handler for locale changes of an {@link AbstractLNTableModel}.
 *
 */
@FunctionalInterface
public interface LNTableModelLocaleChangeHandler {

    /**
     * Called when the locale has changed.
     *
     * @return the {@link LNTableModelLocaleChangeAction}, describing what shall be done on the model.
     * @see LNTableModelLocaleChangeAction
     */
    @NotNull
    LNTableModelLocaleChangeAction localeChanged();
}
