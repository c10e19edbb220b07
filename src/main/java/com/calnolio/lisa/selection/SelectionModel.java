package com.calnolio.lisa.selection;

/**
 * Holds the selection of a selection field. It follows where the selection is kept only while active.
 */
public interface SelectionModel {
    Object getSelection();

    void setSelection(Object selection);

    void addSelectionModelListener(SelectionModelListener listener);

    void removeSelectionModelListener(SelectionModelListener listener);

    /**
     * Starts following changes where the selection is kept; deactivate stops it.
     */
    void activate();

    void deactivate();
}
