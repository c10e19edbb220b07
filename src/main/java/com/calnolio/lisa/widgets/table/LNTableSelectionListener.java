/*
 * Receives selection changes in two calls: selectionWillChange, which may throw
 * SelectionVetoException, then selectionChanged.
 */
package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

public interface LNTableSelectionListener extends EventListener {

	public void selectionWillChange(LNTableSelectionEvent e) throws SelectionVetoException;

	public void selectionChanged(LNTableSelectionEvent e);
}
