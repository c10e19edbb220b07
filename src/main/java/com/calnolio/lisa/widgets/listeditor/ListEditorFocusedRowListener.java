package com.calnolio.lisa.widgets.listeditor;

/**
 * Similar to {@link LNTableFocusedRowListener}. Notifies about changes in row focus.
 */
public interface ListEditorFocusedRowListener {

    /**
     * Value passed to focusedRowChanged when no row has focus.
     */
    int NO_ROW_FOCUSED = -1;

    void focusedRowChanged(int newFocusedRow);

}
