/*
 * Keeps a private EventListenerList of LNTreeTableModelListener entries and passes each
 * LNTreeTableModelEvent that a subclass hands to fireTreeTableModelEvent to every registered
 * listener via modelChanged. Column resize requests keep the resized column's own index unless a
 * subclass overrides getResizeColumnIndex.
 */
package com.calnolio.lisa.widgets.treetable;

import javax.swing.event.EventListenerList;

/**
 * Base-class implementing the LNTreeTableFormatModel-interface
 */
public abstract class AbstractLNTreeTableFormatModel implements LNTreeTableFormatModel {
	/** The EventListnerList * */
	private EventListenerList listeners = new EventListenerList();

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#addFormatTreeTableModelListener(com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener)
	 */
	public void addFormatTreeTableModelListener(LNTreeTableModelListener listener) {
		listeners.add(LNTreeTableModelListener.class, listener);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#removeFormatTreeTableModelListener(com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener)
	 */
	public void removeFormatTreeTableModelListener(LNTreeTableModelListener listener) {
		listeners.remove(LNTreeTableModelListener.class, listener);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getResizeColumnIndex(int)
	 */
	public int getResizeColumnIndex(int resizedColumnIndex){
		return resizedColumnIndex;
	}
	
	/**
	 * Fires an event to all LNTreeTableModelListener currently registered at
	 * this model
	 * 
	 * @param event
	 *            The event to fire
	 */
	protected void fireTreeTableModelEvent(LNTreeTableModelEvent event) {
		Object[] list = listeners.getListenerList();
		// The listener array holds class/listener pairs, with the class at i and the listener at
		// i+1, so stepping down by two from the last pair notifies listeners in reverse order of
		// registration.
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == LNTreeTableModelListener.class) {
				((LNTreeTableModelListener) list[i + 1]).modelChanged(event);
			}
		}
	}

}
