package com.calnolio.lisa.widgets.treetable;

/**
 * A {@link ColumnLabelRow} object can be used to assign specific spans to the
 * table header rows that will be added to the table. This has to be done in a
 * row/column matrix, so unique instances for each case have to be used by the
 * table model and formatter.
 * 
 */
public class ColumnLabelRow
{
	/**
	 * Identifies the header row; instances are told apart by identity, not by this number, because
	 * equals is not overridden.
	 */
	private int row;
	
	/**
	 * Creates a row with identification number
	 * @param row number of row
	 */
	ColumnLabelRow(int row)
	{
		this.row = row;
	}
	
	/**
	 * @return number of row
	 */
	public int getRow()
	{
		return row;
	}
	
	@Override
	public String toString() {
		return "ColumnLabelRow #" + row;
	}
}
