package com.calnolio.lisa.widgets.table;

import java.util.EventObject;

/**
 * Carries both the old and the new selection so that listeners can compare them or veto the
 * change.
 */
public class LNTableSelectionEvent extends EventObject {

	/**
	 * The last selection
	 */
	private LNTableSelection oldSelection;

	/**
	 * The actual selection
	 */
	private LNTableSelection newSelection;

	/** Whether the selection change is forcing */
	private boolean forcing;
	
	/**
	 * New Table Change Event.
	 * @param source Source instance.
	 * @param oldSelection Old selection.
	 * @param newSelection New selection.
	 * @param forcing Whether the selection change is forcing.
	 */
	public LNTableSelectionEvent(Object source, LNTableSelection oldSelection, LNTableSelection newSelection, boolean forcing) {
		super(source);
		this.oldSelection = oldSelection;
		this.newSelection = newSelection;
		// The forcing flag is passed through unchanged from the caller.
		this.forcing = forcing;
	}

	/**
	 * Nice debug info
	 */
	@Override
	public String toString() {
		return "LNTableSelectionEvent" + "[source=" + source + "," + "oldSelection=" + oldSelection + "," + "newSelection=" + newSelection + "," + "forcing=" + forcing + "]";
	}

	/**
	 * Get the old selection
	 * @return the old selection
	 */
	public LNTableSelection getOldSelection() {
		return oldSelection;
	}

	/**
	 * Get the new selection
	 * @return the new selection
	 */
	public LNTableSelection getNewSelection() {
		return newSelection;
	}

	/**
	 * Whether the selection change is forcing.
	 */
	public boolean isForcing() {
		return forcing;
	}


}
