package com.calnolio.lisa.widgets.sheet;

/**
 * Lets the sheet assign values to cells in bulk; the two arrays are paired by position.
 */
public interface SheetDataItemSetter {

	/**
	 * Sets the data items for the given cells.
	 */
	void setDataItems(Cell[] cells, Object[] dataItems);
}
