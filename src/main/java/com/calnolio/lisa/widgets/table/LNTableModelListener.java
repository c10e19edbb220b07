package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

/**
 * A LNTableModelListener is the listener to be notified when the table
 * model has changed.
 *
 */
public interface LNTableModelListener extends EventListener {

    /**
     * Called when the model has changed.
     *
     * @param e the event; Contains the kind of change for this event,
     *                     which is currently one of the TABLE_xxx constants.
     *
     */
    void modelChanged(LNTableModelEvent e);
}
