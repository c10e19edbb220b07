package com.calnolio.lisa.selection;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Tells that an item may not be selected; the message says why.
 */
public class SelectionException extends LNCheckedException {
    private static final long serialVersionUID = 1L;

    /**
     * The message data is the reason shown for refusing the selection.
     */
    public SelectionException(@NotNull Data messageData) {
        super(messageData);
    }
}
