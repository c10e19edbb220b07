/*
 * Two-phase selection callback: selectionWillChange is called before a change and may throw
 * SelectionVetoException, and selectionChanged reports the change afterwards.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.SelectionVetoException;

import java.util.EventListener;

public interface LNTreeTableSelectionListener extends EventListener {

   public void selectionWillChange(LNTreeTableSelectionEvent e) throws SelectionVetoException;

   public void selectionChanged(LNTreeTableSelectionEvent e);
}
