/*
 * Walks an LNTreeTable cell by cell for a search. Each next() wraps the current cell as a
 * SearchableCell, then moves the position in the direction fixed at construction. Iteration ends
 * once the position becomes null, which hasNext() reports.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.SearchIterator;
import com.calnolio.lisa.widgets.table.SearchableCell;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * @see com.calnolio.lisa.widgets.treetable.LNTreeTable
 */

public class DefaultLNTreeTableSearchIterator implements SearchIterator {
	private LNTreeTable table;
	private LNTreeTableCell cell;
	/**
	 * Chooses moveForward over moveBackward on each next().
	 */
	private boolean forward;
	
	public DefaultLNTreeTableSearchIterator(LNTreeTable table, LNTreeTableCell cell, boolean forward) {
		this.table = table;
		this.cell = cell;
		this.forward = forward;
	}
	
	public boolean hasNext() {
		return !(cell == null);
	}

	public SearchableCell next() {
		// Built before moving, so the caller receives the cell the iterator was on before this
		// call.
		SearchableCell result = new LNTreeTableSearchableCell(table, cell);
		if(forward) moveForward();
		else moveBackward();
		return result;
	}

	protected boolean isChildrenSearchable(Object node) {
		return true;
	}
		
	private void moveForward() {
		Logger.fatal((Data) Text.valueOf("please implement!"));
		cell = null;
	}
	
	private void moveBackward() {
		Logger.fatal((Data) Text.valueOf("please implement!"));
		cell = null;
	}
	
}
