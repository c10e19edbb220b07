package com.calnolio.lisa.selection;

/**
 * Listens to the changes of the selection of a {@link SelectionModel}.
 */
@FunctionalInterface
public interface SelectionModelListener {
    /**
     * The old and new selections are passed as the model gives them.
     */
    void selectionChanged(Object source, Object oldSelection, Object newSelection);
}
