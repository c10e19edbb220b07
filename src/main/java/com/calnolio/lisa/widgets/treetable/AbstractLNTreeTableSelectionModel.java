package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.SelectionVetoException;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Base-class implementing the LNTreeTableSelectionModel-interface
 */
public abstract class AbstractLNTreeTableSelectionModel implements LNTreeTableSelectionModel {
	/** The EventListenerList * */
	private EventListenerList selectionListeners = new EventListenerList();

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionModel#addSelectionListener(com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionListener)
	 */
	public void addSelectionListener(LNTreeTableSelectionListener listener) {
		selectionListeners.add(LNTreeTableSelectionListener.class, listener);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionModel#removeSelectionListener(com.calnolio.lisa.widgets.treetable.LNTreeTableSelectionListener)
	 */
	public void removeSelectionListener(LNTreeTableSelectionListener listener) {
		selectionListeners.remove(LNTreeTableSelectionListener.class, listener);
	}
	
	/**
	 * Fires selectionWillChanged events to all LNTreeTableSelectionListener
	 * that are currently registered with this model
	 * 
	 * @param selEvent
	 *            the TreeTableSelectionEvent to fire
	 * @return the SelectionModel should select the cell that has been selected
	 */
	public boolean fireVetoSelection(LNTreeTableSelectionEvent selEvent) {
		// This guard only matters if a subclass clears the list; with no listeners the selection
		// is allowed.
		if (selectionListeners == null) {
			return true;
		}
		EventListener[] listeners = selectionListeners.getListeners(LNTreeTableSelectionListener.class);
		// Listeners are asked in registration order; the first veto stops the loop, so later
		// listeners never see a vetoed event.
		for (int i = 0; i < listeners.length; i++) {
			try {
				((LNTreeTableSelectionListener) listeners[i]).selectionWillChange(selEvent);
			} catch (SelectionVetoException e) { 
				// A forcing event cannot be refused: the veto is logged and the remaining
				// listeners are still asked.
				if (selEvent.isForcing()) {
					Logger.fatal((Data) Text.valueOf("should not happen, never throw SelectionVetoException in case of forcing-event"), new Exception());
				} else {
					return false;
				}
			}
		}
		// Reached when no listener vetoed, or every veto came with a forcing event.
		return true;
	}
	
	/**
	 * Fires a selectionChanged event to all LNTreeTableSelectionListener that
	 * are currently registered with this model
	 * 
	 * @param selEvent
	 *            the TreeTableSelectionEvent to fire
	 */
	protected void fireSelectionEvent(LNTreeTableSelectionEvent selEvent) {
		if (selectionListeners == null) {
			return;
		}
		// getListeners returns a copy, so listeners added or removed during notification do not
		// disturb this loop.
		EventListener[] listeners = selectionListeners.getListeners(LNTreeTableSelectionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((LNTreeTableSelectionListener) listeners[i]).selectionChanged(selEvent);
		}
	}

}
