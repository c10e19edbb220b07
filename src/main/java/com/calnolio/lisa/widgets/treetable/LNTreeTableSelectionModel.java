/*
 * Contract for holding a tree-table selection, notifying registered selection listeners, and
 * switching between a single-selection policy and a multi-range policy. The calls that set, select
 * all or clear the selection each take a flag for checking selection spanning.
 */
package com.calnolio.lisa.widgets.treetable;

public interface LNTreeTableSelectionModel {

   public static final int SELECT_SINGLE = 1;
   public static final int SELECT_MULTIRANGE = 3;

   public void addSelectionListener(LNTreeTableSelectionListener l);

   public void removeSelectionListener(LNTreeTableSelectionListener l);

   public void setSelectionPolicy(int policy);

   public int getSelectionPolicy();

   public LNTreeTableSelection getSelection();

   public void setSelection(LNTreeTableSelection s, boolean forced, boolean checkSelectionSpanning);

   public void selectAll(boolean checkSelectionSpanning);

   public void clearSelection(boolean checkSelectionSpanning);
}
