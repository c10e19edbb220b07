package com.calnolio.lisa.widgets.table;

import java.util.Arrays;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An implementation of the {@link AbstractLNTableModel} interface which supports the undoable management.
 *
 */
public abstract class AbstractLNUndoableTableModel extends AbstractLNTableModel {
  /**
   * This flag is set while an undo or redo writes data back, so that write does not record a new
   * undoable edit.
   */
  private boolean applyingUndoRedo = false;
  private LNTable table; // table to provide selection model for undo/redo!
  
  /**
   * Create new undoable table model
   */
  public AbstractLNUndoableTableModel() {
    super();
  }

  /**
   * Create new undoable table model.
   * 
   * @param assignToLocaleManager If true, the table model is connected to the locale manager and automatically notified
   *          of the change of the locale to update itself
   */
  public AbstractLNUndoableTableModel(boolean assignToLocaleManager) {
    super(assignToLocaleManager);
  }
  
  /**
   * Associates the table with the model to provide the selection model for undo/redo
   * 
   * @param table
   */
  public void setTable(LNTable table) {
    this.table = table;
  }

  @Override
  public void setDataItems(DataItem[] dataItems) {
    DataItem[] oldDataItems = new DataItem[dataItems.length];
    boolean itemsChanged = false;
    for (int i = 0; i < dataItems.length; i++) {
      DataItem item = dataItems[i];
      int row = item.getRow();
      int column = item.getColumn();
      // Old values are read before each write, so undoing the edit restores the state from before
      // this call.
      oldDataItems[i] = new DataItem(row, column, this.getDataItem(row, column));
      if (setDataItem(row, column, item.getValue())) {
        itemsChanged = true;
      }
    }
    if (itemsChanged) {
      // notify listeners of the data change
      handleDataItemsChanged();
      // notify undo listeners
      if (!applyingUndoRedo) {
        UndoableTableEdit edit = new UndoableTableEdit(oldDataItems, dataItems);
        UndoableEditEvent editEvent = new UndoableEditEvent(this, edit);
        fireUndoableEditHappened(editEvent);
      }
    }
  }

  /**
   * Registers a listener for undoable edits.
   * 
   * @param l The listener.
   */
  public void addUndoableEditListener(UndoableEditListener l) {
    addEventListener(UndoableEditListener.class, l);
  }

  /**
   * Removes a listener for undoable edits.
   * 
   * @param l The listener.
   */
  public void removeUndoableEditListener(UndoableEditListener l) {
    removeEventListener(UndoableEditListener.class, l);
  }

  /**
   * Forwards the undoable edit event to all registered listeners.
   * 
   * @param editEvent The undoable edit event,
   */
  protected void fireUndoableEditHappened(UndoableEditEvent editEvent) {
    for (UndoableEditListener listener : getEventListeners(UndoableEditListener.class)) {
      listener.undoableEditHappened(editEvent);
    }
  }

  /**
   * An undoable edit which can use undo and redo on all previously set contents of model
   */
  private class UndoableTableEdit extends AbstractUndoableEdit {
    private final DataItem[] oldItems;
    private final DataItem[] newItems;
    private LNTableSelection selection;

    private UndoableTableEdit(DataItem[] oldItems, DataItem[] newItems) {
      this.oldItems = Arrays.copyOf(oldItems, oldItems.length);
      this.newItems = Arrays.copyOf(newItems, newItems.length);
      if (table != null) {
        // The selection is captured when the edit is recorded, so undo and redo can restore it
        // before writing the data.
        this.selection = table.getSelectionModel().getSelection();
      }
    }

    @Override
    public void undo() throws CannotUndoException {
      super.undo();
      try {
        // The flag is reset in a finally block, so an exception while writing data cannot leave
        // recording switched off.
        applyingUndoRedo = true;
        // The selection is restored before the data are written.
        restoreSelection();
        setDataItems(oldItems);
      } finally {
        applyingUndoRedo = false;
      }
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      try {
        applyingUndoRedo = true;
        restoreSelection();
        setDataItems(newItems);
      } finally {
        applyingUndoRedo = false;
      }
    }

    private void restoreSelection() {
      if (table == null) {
        return;
      }
      if (selection != null) {
        table.requestFocus();
        // The stored selection is put back only when one was captured; a null selection leaves the
        // current selection as it is.
        table.getSelectionModel().setSelection(selection, true, false);
      }
    }
  }
}
