/*
 * Keeps listeners in a copy-on-write list and calls each one in order of registration when a
 * subclass fires a change; activate and deactivate are left empty.
 */
package com.calnolio.lisa.selection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of a selection model; activating and deactivating does nothing here.
 */
public abstract class AbstractSelectionModel implements SelectionModel {
    /**
     * Copy-on-write lets a listener add or remove listeners while an event is being fired; the
     * running loop keeps iterating over the old list.
     */
    private final List<SelectionModelListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addSelectionModelListener(SelectionModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSelectionModelListener(SelectionModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    protected void fireSelectionModelEvent(Object source, Object oldSelection, Object newSelection) {
        for (SelectionModelListener listener : listeners) {
            listener.selectionChanged(source, oldSelection, newSelection);
        }
    }
}
