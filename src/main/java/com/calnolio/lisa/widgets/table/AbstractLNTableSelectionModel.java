package com.calnolio.lisa.widgets.table;

import javax.swing.event.EventListenerList;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * A base implementation of the {@link LNTableSelectionModel} interface.
 *
 */
public abstract class AbstractLNTableSelectionModel implements LNTableSelectionModel {
  private EventListenerList listenerList = new EventListenerList();

  @Override
  public void addSelectionListener(LNTableSelectionListener listener) {
    listenerList.add(LNTableSelectionListener.class, listener);
  }

  @Override
  public void removeSelectionListener(LNTableSelectionListener listener) {
    listenerList.remove(LNTableSelectionListener.class, listener);
  }

  /**
   * Fires an {@link LNTableSelectionEvent} to the listeners in order to see whether the selection can be changed.
   * 
   * @param newSelectionProposal The proposal for the selection change.
   * @return true if the selection can be changed.
   */
  public boolean fireVetoSelection(LNTableSelectionEvent newSelectionProposal) {
    // This guard lets the proposal through when there is no listener list; then the change is
    // always allowed.
    if (listenerList == null) {
      return true;
    }
    LNTableSelectionListener listener[] = listenerList.getListeners(LNTableSelectionListener.class);
    for (LNTableSelectionListener aListener : listener) {
      try {
        aListener.selectionWillChange(newSelectionProposal);
      } catch (SelectionVetoException e) {
        // A forcing event cannot be vetoed, so a veto is logged and ignored and the remaining
        // listeners are still asked.
        if (newSelectionProposal.isForcing()) {
          Logger.fatal((Data) Text.valueOf("should not happen, never throw SelectionVetoException in case of forcing-event"), new Exception());
        } else {
          // The first veto stops the loop, so later listeners are not asked.
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Notifies the listeners of a changed selection.
   * 
   * @param newSelectionEvent The selection change event.
   */
  protected void fireSelectionEvent(LNTableSelectionEvent newSelectionEvent) {
    LNTableSelectionListener listener[] = listenerList.getListeners(LNTableSelectionListener.class);
    for (LNTableSelectionListener aListener : listener) {
      aListener.selectionChanged(newSelectionEvent);
    }
  }

}
