package com.calnolio.lisa.selection;

import java.util.Objects;

/**
 * Keeps the selection itself.
 */
public class DefaultSelectionModel extends AbstractSelectionModel {
    private Object selection;

    @Override
    public Object getSelection() {
        return selection;
    }

    /**
     * An equal selection changes nothing and tells no listener.
     */
    @Override
    public void setSelection(Object selection) {
        // A null selection replaced by null counts as equal too.
        if (Objects.equals(this.selection, selection)) {
            return;
        }
        Object oldSelection = this.selection;
        this.selection = selection;
        // The field is set before firing, so listeners calling getSelection see the new value.
        fireSelectionModelEvent(this, oldSelection, selection);
    }
}
