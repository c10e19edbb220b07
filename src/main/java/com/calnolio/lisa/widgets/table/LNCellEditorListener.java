package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

/**
 * Event listener for the {@link com.calnolio.lisa.widgets.table.LNCellEditor} cell editor.
 *
 */

public interface LNCellEditorListener extends EventListener {

    /**
     * Called when the editor's value should be applied.
     */
    public void editingCommited();

    /**
     * Called when editing ends without applying a value.
     */
    public void editingAborted();


}
