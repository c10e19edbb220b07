/*
 * Keeps row and column range handlers per sheet index, sends each incoming value to the handler
 * that covers its cell, and on request runs each handler's deletion. Handlers are inserted at the
 * front of their list, so values go to the most recently added covering handler. Deletion walks
 * the handlers from newest to oldest, passing each one the sum of rows or columns deleted by the
 * ones before it.
 */
package com.calnolio.lisa.excel.columnrowhandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;

public final class ColumnRowHandlerManager {
	private final Map<Integer, List<RangeHandler>> rowHandlers;
	private final Map<Integer, List<RangeHandler>> columnHandlers;

	public ColumnRowHandlerManager() {
		rowHandlers = new HashMap<>();
		columnHandlers = new HashMap<>();
	}

	public void addRowHandler(ExcelCell anchorCell, int rows) {
		int sheetIndex = anchorCell.getSheet().getSheetIndex();
		rowHandlers.computeIfAbsent(sheetIndex, addr -> new ArrayList<>())
				.add(0, new RowHandler(anchorCell, rows));
	}

	public void addColumnHandler(ExcelCell anchorCell, int columns) {
		int sheetIndex = anchorCell.getSheet().getSheetIndex();
		List<RangeHandler> rangeHandlers = columnHandlers.computeIfAbsent(sheetIndex, addr -> new ArrayList<>());
		// Existing column handlers on the sheet see the new anchor first, so one on the same row
		// to its right can reposition itself.
		for (RangeHandler rangeHandler : rangeHandlers)
			rangeHandler.updateFillCommandCell(anchorCell);
		rangeHandlers.add(0, new ColumnHandler(anchorCell, columns));
	}

	public void addValue(ExcelCell anchorCell, double value) {
		addValueTo(rowHandlers, anchorCell, value);
		addValueTo(columnHandlers, anchorCell, value);
	}

	public void deleteRowsAndOrColumnsIfNecessary() throws ExcelException {
		// Rows are processed before columns; sheets are visited in HashMap iteration order.
		shiftHandlers(rowHandlers);
		shiftHandlers(columnHandlers);
	}

	private void addValueTo(Map<Integer, List<RangeHandler>> handlersMap, ExcelCell anchorCell, double value) {
		List<RangeHandler> handlers = handlersMap.get(anchorCell.getSheet().getSheetIndex());
		if (handlers != null && !handlers.isEmpty()) {
			handlers.stream()
					.filter(handler -> handler.isResponsibleFor(anchorCell))
					.findFirst()
					.ifPresent(responsible -> responsible.addValue(anchorCell, value));
		}
	}

	private void shiftHandlers(Map<Integer, List<RangeHandler>> handlersMap) throws ExcelException {
		for (Map.Entry<Integer, List<RangeHandler>> entry : handlersMap.entrySet()) {
			List<RangeHandler> handlers = entry.getValue();
			ShiftPlan plan = new ShiftPlan(handlers.size());
			int offset = 0;
			for (int i = 0; i < handlers.size(); i++) {
				RangeHandler handler = handlers.get(i);
				plan.setOffset(offset);
				// Each handler except the last may shift only up to the next handler's start, and
				// its deleted count is added to the offset for later handlers; the last gets
				// NO_START_INDEX and shifts to the end.
				if (hasNextHandler(handlers, i)) {
					plan.setLimit(getNextHandler(handlers, i).getStartIndex());
					offset += handler.deleteIfNecessary(plan);
					plan.addEntry(offset, handler);
				} else {
					plan.setLimit(RangeHandler.NO_START_INDEX);
					handler.deleteIfNecessary(plan);
				}
			}
		}
	}

	private RangeHandler getNextHandler(List<RangeHandler> handlers, int position) {
		return handlers.get(position + 1);
	}

	private boolean hasNextHandler(List<RangeHandler> handlers, int position) {
		return position + 1 < handlers.size();
	}
}
