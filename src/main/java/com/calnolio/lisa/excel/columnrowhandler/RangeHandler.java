/*
 * Contract for a row or column range that records values per index and deletes its zero-only
 * indices, shifting content up to a limit.
 */
package com.calnolio.lisa.excel.columnrowhandler;

import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;

interface RangeHandler {
	/**
	 * This sentinel limit means there is no following handler, so shifting continues to the end of
	 * the row or sheet.
	 */
	int NO_START_INDEX = -1;

	int getStartIndex();

	int getEndIndex();

	boolean isResponsibleFor(ExcelCell anchorCell);

	void addValue(ExcelCell anchorCell, double value);

	int deleteIfNecessary(ShiftPlan plan) throws ExcelException;

	void updateFillCommandCell(ExcelCell anchorCell);
}
