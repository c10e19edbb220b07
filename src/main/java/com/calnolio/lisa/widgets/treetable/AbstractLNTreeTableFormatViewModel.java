/*
 * Gives the view model the format-model listener methods by storing LNTreeTableModelListener
 * entries in the inherited listenerList. addTreeTableModelListener uses that same list, so a
 * listener registered through either method gets every event fired through
 * fireTreeTableModelEvent.
 */
package com.calnolio.lisa.widgets.treetable;

/**
 * Abstract base-class implementing the LNTreeTableFormatModel-interface as well
 * as basic functionality of the LNTreeTableModel-interface
 */
public abstract class AbstractLNTreeTableFormatViewModel extends
		AbstractLNTreeTableViewModel implements LNTreeTableFormatModel {

	/**
	 * @param modelRoot
	 */
	protected AbstractLNTreeTableFormatViewModel(Object modelRoot) {
		super(modelRoot);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#addFormatTreeTableModelListener(com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener)
	 */
	@Override
	public void addFormatTreeTableModelListener(LNTreeTableModelListener listener) {
		// This shares listenerList with addTreeTableModelListener, so adding one listener through
		// both methods stores it twice and it then receives each event twice.
		listenerList.add(LNTreeTableModelListener.class, listener);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#removeFormatTreeTableModelListener(com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener)
	 */
	@Override
	public void removeFormatTreeTableModelListener(LNTreeTableModelListener listener) {
		listenerList.remove(LNTreeTableModelListener.class, listener);
	}
	
	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getResizeColumnIndex(int)
	 */
	public int getResizeColumnIndex(int resizedColumnIndex){
		return resizedColumnIndex;
	}
}
