/*
 * Handles a vertical range of span rows ending at the anchor cell's row. On deletion it removes
 * the rows whose recorded values were all zero and moves the kept rows, and the rows below the
 * range, upward. Kept rows fill vacated positions in order. Afterwards, formulas, row outline
 * groups and outline levels are adjusted by the deleted count.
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

class RowHandler extends AbstractColumnRowHandler {

	RowHandler(ExcelCell anchorCell, int rows) {
        super(anchorCell, rows);
    }

	@Override
	public int getStartIndex() {
		// The range runs upward: anchor row 10 with span 3 gives rows 8 to 10.
		return getCell().getRowIndex() - getSpan() + 1;
	}

	@Override
	public int getEndIndex() {
		return getCell().getRowIndex();
	}

	@Override
	public boolean isResponsibleFor(ExcelCell anchorCell) {
		int rowIndex = anchorCell.getRowIndex();
		return rowIndex <= getEndIndex() && rowIndex >= getStartIndex();
	}

	@Override
	public void addValue(ExcelCell anchorCell, double value) {
		recordValue(anchorCell.getRowIndex(), value);
	}

	@Override
	public int deleteIfNecessary(ShiftPlan plan) throws ExcelException {
		// Holds the row indices vacated so far, in order; each kept row fills the oldest one.
		Queue<Integer> changedRowIndices = new ArrayDeque<>();
		ExcelSheet sheet = getCell().getSheet();
		List<Integer> dedupedDeleted = new ArrayList<>();
		int offset = plan.getOffset();
		for (Map.Entry<Integer, Boolean> entry : getValuesView().entrySet()) {
			Integer rowIndex = entry.getKey();
			if (!entry.getValue()) {
				// The index is stored minus the offset, which is where the row sits after earlier
				// handlers' deletions.
				dedupedDeleted.add(rowIndex - offset);
				// When the list reaches span, all rows would be deleted, so the first is taken
				// back and this row is moved onto it and cleared. With span 2, rows 8 and 9 both
				// zero and offset 0, row 9 moves to 8, which is then cleared, and only 9 counts as
				// deleted.
				boolean dedup = dedupedDeleted.size() == getSpan();
				int newIndex = dedup ? dedupedDeleted.remove(0) : rowIndex;
				try {
					moveRow(changedRowIndices, sheet, rowIndex, newIndex);
					if (dedup)
					    clearRow(sheet, newIndex);
				} catch (ExcelException e) {
					throw unwrap(e);
				}
			} else
				shiftRow(offset, changedRowIndices, sheet, rowIndex);
		}
		int deletedRows = dedupedDeleted.size();
		try {
		    shiftRowsAfter(plan, deletedRows, sheet);
	        if (deletedRows > 0) {
	            updateFormulas(dedupedDeleted, offset, this::shiftAreaPtg, this::shiftRefPtg);
	            // Outline groups after the kept part of the range move up by the deleted count
	            // through the last row, and the freed trailing rows get outline level zero.
	            sheet.copyRowOutlineGroupsFrom(getEndIndex() - deletedRows + 1 - plan.getOffset(), sheet.getLastRowNum(), -1 * deletedRows);
	            sheet.resetRowOutlineLevelToZeroBetween(sheet.getLastRowNum() - deletedRows + 1, sheet.getLastRowNum());
	        }
		    return deletedRows;
        } catch (ExcelException e) {
		    throw unwrap(e);
        }
	}

	@Override
	public void updateFillCommandCell(ExcelCell anchorCell) {}

	private void shiftRow(
        int offset,
        Queue<Integer> changedRowIndices,
        ExcelSheet sheet,
        Integer rowIndex) throws ExcelException {
		Integer oldIndex = changedRowIndices.poll();
		// Example with offset 0: row 8 is deleted, then kept rows 9 and 10 have their cells moved
		// to rows 8 and 9.
		int newIndex = oldIndex != null ? oldIndex - offset : rowIndex - offset;
		ExcelRow sourceRow = sheet.getOrCreateRow(rowIndex);
		try {
			if (oldIndex != null) {
				moveRowCells(newIndex, sourceRow);
				changedRowIndices.add(rowIndex);
			} else if (rowIndex != newIndex)
				moveRowCells(newIndex, sourceRow);
		} catch (ExcelException e) {
			throw unwrap(e);
		}
	}

    private void moveRow(Queue<Integer> changedRowIndices, ExcelSheet sheet, Integer rowIndex, int newIndex)
        throws ExcelException {
        sheet.getOrCreateRow(rowIndex).moveTo(newIndex);
        changedRowIndices.add(rowIndex);
    }

	private void clearRow(@NotNull ExcelSheet sheet, int newIndex) {
		sheet.getOrCreateRow(newIndex).forEach(ExcelCell::clearValue);
	}

	private boolean shiftAreaPtg(@NotNull AreaPtgBase areaPtgBase, @NotNull List<@NotNull Integer> deletedPositions) {
	    // A range spanning every row with absolute bounds is left as is, since deleting rows does
	    // not change it.
	    if (!isWholeRowRange(areaPtgBase)) {
            int areaPtgFirstRow = areaPtgBase.getFirstRow();
            int firstRow = shiftIndex(areaPtgFirstRow, deletedPositions, false);
            areaPtgBase.setFirstRow(firstRow);
            int areaPtgLastRow = areaPtgBase.getLastRow();
            int lastRow = shiftIndex(areaPtgLastRow, deletedPositions, true);
            areaPtgBase.setLastRow(lastRow);
            return areaPtgFirstRow != firstRow || areaPtgLastRow != lastRow;
        } else
            return false;
    }

    private boolean isWholeRowRange(@NotNull AreaPtgBase areaPtgBase) {
	    return  areaPtgBase.getFirstRow() == 0
                && !areaPtgBase.isFirstRowRelative()
                && !areaPtgBase.isLastRowRelative()
                && areaPtgBase.getLastRow() == getCell().getSheet().getWorkbook().getWorkbookExcelVersion().getMaxRows() - 1;
    }

    private boolean shiftRefPtg(@NotNull RefPtgBase refPtgBase, @NotNull List<@NotNull Integer> deletedPositions) {
		int row = refPtgBase.getRow();
		int rowIndex = shiftIndex(row, deletedPositions, true);
		refPtgBase.setRow(rowIndex);
		return row != rowIndex;
	}

	/**
	 * Same counting as in ColumnHandler: with deleted [3, 6], row 8 becomes 6, and row 6 becomes 4
	 * with eq and 5 without.
	 */
	private int shiftIndex(int index, @NotNull List<@NotNull Integer> deletedPositions, boolean eq) {
		for (int i = deletedPositions.size() - 1; i >= 0; i--) {
			int rowDeletePosition = deletedPositions.get(i);
			if (index > rowDeletePosition || eq && index == rowDeletePosition)
				return index - (i + 1);
		}
		return index;
	}

    private void shiftRowsAfter(ShiftPlan plan, int deletedRows, ExcelSheet sheet) throws ExcelException {
        // Rows between the range and the next handler's start move up by earlier and own
        // deletions; with no next handler, this runs through the last row.
        int limit = plan.getLimit() == RangeHandler.NO_START_INDEX
            ? sheet.getLastRowNum() + 1
            : plan.getLimit();
        int entryOffset = plan.getOffset();
        try {
            for (int j = getEndIndex() + 1; j < limit; j++) {
                ExcelRow rowAfterCommandRow = sheet.getOrCreateRow(j);
                int newIndex = j - (entryOffset + deletedRows);
                moveRowCells(newIndex, rowAfterCommandRow);
            }
        } catch (ExcelException e) {
            throw unwrap(e);
        }
    }

	private void moveRowCells(int newIndex, ExcelRow rowAfterCommandRow) throws ExcelException {
		// The cells are copied to a list first, so moving them out of the row does not change what
		// is being iterated.
		List<ExcelCell> cells = new ArrayList<>();
		rowAfterCommandRow.forEach(cells::add);
		for (ExcelCell cell : cells)
			moveCell(newIndex, cell.getColumnIndex(), cell);
	}

	private static ExcelException unwrap(ExcelException e) {
        return e;
    }
}
