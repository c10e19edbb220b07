/*
 * Handles a horizontal range of span columns starting at the anchor cell's column. On deletion it
 * clears the columns whose recorded values were all zero and slides the kept columns, and the
 * cells after the range, to the left. The work runs row by row over the whole sheet. Formulas,
 * column outline groups and outline levels are then adjusted by the number of deleted columns.
 */
package com.calnolio.lisa.excel.columnrowhandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelRow;
import calnolio.service.excel.ExcelSheet;

import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.jetbrains.annotations.NotNull;

class ColumnHandler extends AbstractColumnRowHandler {

	ColumnHandler(ExcelCell anchorCell, int columns) {
		super(anchorCell, columns);
	}

	@Override
	public int getStartIndex() {
		return getCell().getColumnIndex();
	}

	@Override
	public int getEndIndex() {
		// The range runs rightward: anchor column 3 with span 4 gives columns 3 to 6.
		return getCell().getColumnIndex() + getSpan() - 1;
	}

	@Override
	public boolean isResponsibleFor(ExcelCell anchorCell) {
		int columnIndex = anchorCell.getColumnIndex();
		return columnIndex >= getStartIndex() && columnIndex <= getEndIndex();
	}

	@Override
	public void addValue(ExcelCell anchorCell, double value) {
		recordValue(anchorCell.getColumnIndex(), value);
	}

	@Override
	public int deleteIfNecessary(ShiftPlan plan) throws ExcelException {
		ExcelSheet sheet = getCell().getSheet();
		int firstRowNum = sheet.getFirstRowNum();
		List<Integer> affectedColumns = new ArrayList<>();
		int deletedColumns = 0;
		int offset = plan.getOffset();
		// Every row from first to last is visited, and created if missing, so each row gets the
		// same column moves.
		for (int i = firstRowNum; i <= sheet.getLastRowNum(); i++) {
			// Holds vacated column indices in order; each kept column fills the oldest vacancy.
			Queue<Integer> movedColumns = new ArrayDeque<>();
			ExcelRow row = sheet.getOrCreateRow(i);
			for (Map.Entry<Integer, Boolean> entry : getValuesView().entrySet()) {
				int columnIndex = entry.getKey();
				if (!entry.getValue()) {
					clearCell(movedColumns, row, columnIndex);
					// Deleted columns are counted only on the first row, so the count is per
					// column, not per row; later rows reuse the same total in shiftCellsAfter.
					if (i == firstRowNum) {
						deletedColumns++;
						// The index is stored minus the offset left by earlier handlers'
						// deletions, which is where the column sits in the current layout.
						affectedColumns.add(columnIndex - offset);
						// When every column of the range would go, the first is taken back, so at
						// most span - 1 columns are removed; span 2 with both columns flagged zero
						// gives one deleted column.
						if (affectedColumns.size() == getSpan()) {
							affectedColumns.remove(0);
							deletedColumns--;
						}
					}
				} else
					shiftCell(offset, i, movedColumns, row, columnIndex);
			}
			shiftCellsAfter(plan, deletedColumns, i, row);
		}
		if (deletedColumns > 0) {
			updateFormulas(affectedColumns, offset, this::shiftAreaPtg, this::shiftRefPtg);
			// Outline groups from the first column after the kept part of the range up to the last
			// column move left by the deleted count, and the freed trailing columns get outline
			// level zero.
			int accurateColumnCount = sheet.getAccurateColumnCount() - 1;
			sheet.copyColumnOutlineGroupsFrom(getEndIndex() - deletedColumns + 1, accurateColumnCount, -1 * deletedColumns);
			sheet.resetColumnOutlineLevelToZeroBetween(accurateColumnCount - deletedColumns + 1, accurateColumnCount);
		}
		return deletedColumns;
	}

	private boolean shiftAreaPtg(@NotNull AreaPtgBase areaPtgBase, @NotNull List<@NotNull Integer> deleted) {
		int firstColumn = areaPtgBase.getFirstColumn();
		// A range's first column uses the strict test, so an area starting on a deleted column
		// keeps its start, while the last column also moves for an equal index; columns 2 to 5
		// with deleted [2] become 2 to 4.
		int newColumn = shiftIndex(firstColumn, deleted, false);
		areaPtgBase.setFirstColumn(newColumn);
		int lastColumn = areaPtgBase.getLastColumn();
		int newColumn2 = shiftIndex(lastColumn, deleted, true);
		areaPtgBase.setLastColumn(newColumn2);
		return firstColumn != newColumn || lastColumn != newColumn2;
	}

	private boolean shiftRefPtg(@NotNull RefPtgBase refPtgBase, @NotNull List<@NotNull Integer> deleted) {
		int column = refPtgBase.getColumn();
		int columnIndex = shiftIndex(column, deleted, true);
		refPtgBase.setColumn(columnIndex);
		return column != columnIndex;
	}

	/**
	 * The deleted list is ascending, so scanning from its end finds the largest deleted index
	 * below the index (or equal to it, with eq), and i + 1 deleted indices lie at or before it.
	 * With deleted [2, 5], 7 becomes 5, 5 becomes 3 with eq and 4 without, and 1 is unchanged.
	 */
	private int shiftIndex(int index, @NotNull List<@NotNull Integer> deleted, boolean eq) {
		for (int i = deleted.size() - 1; i >= 0; i--) {
			int deletedIndex = deleted.get(i);
			if (index > deletedIndex || eq && index == deletedIndex)
				return index - (i + 1);
		}
		return index;
	}

	@Override
	public void updateFillCommandCell(ExcelCell anchorCell) {
		int rowIndex = getCell().getRowIndex();
		int columnIndex = getCell().getColumnIndex();
		// A handler added later on the same row and to the left of this one moves this handler's
		// anchor to its end column; anchor column 5 with span 3 then starts at 7.
		if (anchorCell.getRowIndex() == rowIndex && anchorCell.getColumnIndex() < columnIndex) {
			setCell(getCell().getSheet().getOrCreateCell(rowIndex, getEndIndex()));
		}
	}

	private void shiftCell(
			int offset,
			int rowIndex,
			Queue<Integer> movedCells,
			ExcelRow row,
			Integer columnIndex) throws ExcelException {
		// With a pending vacancy, the cell goes there less the offset, and its own column becomes
		// the next vacancy; otherwise it moves left by the offset. Example with offset 0: column 2
		// is cleared, then kept columns 3 and 4 move to 2 and 3.
		Integer oldIndex = movedCells.poll();
		ExcelCell cell = row.getOrCreateCell(columnIndex);
		int newIndex = oldIndex != null ? oldIndex - offset : columnIndex - offset;
		try {
			if (oldIndex != null) {
				moveCell(rowIndex, newIndex, cell);
				movedCells.add(columnIndex);
			} else if (columnIndex != newIndex)
				moveCell(rowIndex, newIndex, cell);
		} catch (ExcelException e) {
			throw unwrap(e);
		}
	}

	private void clearCell(Queue<Integer> movedCells, ExcelRow row, Integer columnIndex) {
		movedCells.add(columnIndex);
		row.getOrCreateCell(columnIndex).setValue("", false);
	}

	private void shiftCellsAfter(ShiftPlan plan, int deletedColumns, int i, ExcelRow row) throws ExcelException {
		// Cells between the range and the next handler's start are moved; with no next handler,
		// the walk runs up to the row's column count.
		int limit = plan.getLimit() == RangeHandler.NO_START_INDEX
				? row.getColumnCount() + 1
				: plan.getLimit();
		int entryOffset = plan.getOffset();
		try {
			for (int j = getEndIndex() + 1; j < limit; j++) {
				ExcelCell cellAfterCommandCell = row.getOrCreateCell(j);
				// The shift combines the deletions of earlier handlers with this handler's own.
				int newIndex = j - (entryOffset + deletedColumns);
				moveCell(i, newIndex, cellAfterCommandCell);
			}
		} catch (ExcelException e) {
			throw unwrap(e);
		}
	}

	private static ExcelException unwrap(ExcelException e) {
        return e;
    }
}
