/*
 * Callbacks to commit or abort any cell edit in progress.
 */
package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

public interface LNTableEditingCellHandler extends EventListener {
    void commitIfEditing();

    void abortIfEditing();
}
