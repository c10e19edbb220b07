/*
 * Exposes one cell to search: its search object is the model's data item at that cell, and
 * selecting it makes that cell the whole selection.
 */
package com.calnolio.lisa.widgets.table;

public class LNTableSearchableCell implements SearchableCell {
	private LNTable table;
	private LNTableCell cell;

	public LNTableSearchableCell(LNTable table, LNTableCell cell)
	{
		this.table = table;
		this.cell = cell;
	}

	@Override
	public Object getSearchObject() {
		return table.getModel().getDataItem(cell.getRow(), cell.getColumn());
	}

	@Override
	public void select() {
		LNTableSelection newSelection = new LNTableSelection(cell);
		// Sent as a forcing change, not flagged as a table drag.
		table.getSelectionModel().setSelection(newSelection, true, false);
	}

}
