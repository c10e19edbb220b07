package com.calnolio.lisa.connections.excel;

/**
 * Implement only the values supported by this project. Add more values as e.g. blank when needed.
 */
public enum ExcelCellType {
	/**
	 * Only these three kinds are modelled, so blank cells are not a type of their own here.
	 */
	STRING, NUMERIC, BOOLEAN
}
