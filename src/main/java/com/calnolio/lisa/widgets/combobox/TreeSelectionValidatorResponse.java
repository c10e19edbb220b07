/*
 * Result of validating a tree selection: either valid with an empty message, or invalid with a
 * message and, optionally, the SelectionException that produced it.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeSelectionValidatorResponse {
    /**
     * Shared valid response, returned when a check passes or when no validator is set.
     */
    public static final TreeSelectionValidatorResponse OK = new TreeSelectionValidatorResponse();

    private final Data message;
    private final SelectionException causedException;
    private final boolean valid;

    public TreeSelectionValidatorResponse() {
        this.message = (Data) Text.NIL;
        this.causedException = null;
        this.valid = true;
    }

    /**
     * This constructor always marks the response invalid, so a response carrying a message is
     * never valid.
     */
    public TreeSelectionValidatorResponse(@NotNull Data message, @Nullable SelectionException causedException) {
        this.message = message;
        this.causedException = causedException;
        this.valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    @NotNull
    public Data getMessage() {
        return message;
    }

    @Nullable
    public SelectionException getCausedException() {
        return causedException;
    }
}
