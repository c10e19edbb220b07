/*
 * Checks that a sheet keeps cell values and row and column labels in place through row insertion
 * and column removal. SheetTableModel must read them back, with -1 as the label row or column. The
 * last test checks how cells are found by cell type.
 */
package com.calnolio.lisa.widgets.sheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import com.calnolio.lisa.widgets.table.LNTableCellType;

import org.junit.jupiter.api.Test;

class SheetTest {

	/** Values and labels keep their places when rows and columns are inserted and removed; the table model reads them. */
	@Test
	void rowsAndColumnsKeepTheirValuesAndLabels() {
		// The sheet has 2 rows and 3 columns, as getRowCount going from 2 to 3 after one insert
		// shows.
		Sheet sheet = new Sheet(2, 3);
		ColumnLabels header = sheet.addColumnLabels();
		RowLabels rowLabels = sheet.addRowLabels();
		header.getLabelCell(2).setValue("C");
		rowLabels.getLabelCell(1).setValue("second");
		sheet.getCell(1, 2).setValue(42);

		// Inserting at 1 pushes the old row 1 down. Its value 42 and its label "second" are now at
		// row 2, and the new row 1 is empty.
		sheet.insertRow(1);
		assertEquals(3, sheet.getRowCount());
		assertNull(sheet.getCell(1, 2).getValue());
		assertEquals(42, sheet.getCell(2, 2).getValue());
		assertEquals("second", rowLabels.getLabelCell(2).getValue());

		// With column 0 gone, the labelled column "C" moves from index 2 to index 1.
		sheet.removeColumn(0);
		assertEquals(2, header.getLabelCellCount());
		assertEquals(1, header.getRowLabelCellCount());

		SheetTableModel model = new SheetTableModel(null, sheet);
		// Row 2, column 1 holds 42. Row index -1 reads the column label, and column index -1 reads
		// the row label.
		assertEquals(42, model.getDataItem(2, 1));
		assertEquals("C", model.getDataItem(-1, 1));
		assertEquals("second", model.getDataItem(2, -1));
	}

	@Test
	void rowBeyondTheEndIsRefused() {
		Sheet sheet = new Sheet(2, 2);
		// Index 3 is past the end of a two-row sheet, and the refused insert leaves the row count
		// unchanged.
		assertThrows(IndexOutOfBoundsException.class, () -> sheet.insertRow(3));
		assertEquals(2, sheet.getRowCount());
	}

	/** Cells are found by their own type or the one they take from their column. */
	@Test
	void cellsAreFoundByTheirType() {
		Sheet sheet = new Sheet(2, 2);
		// The cells of column 1 take INTEGER_CELL_TYPE from the column. Both are found in row
		// order, and the first is row 0.
		sheet.getColumn(1).setCellType(LNTableCellType.INTEGER_CELL_TYPE);
		assertEquals(List.of(sheet.getCell(0, 1), sheet.getCell(1, 1)), sheet.getCells(LNTableCellType.INTEGER_CELL_TYPE));
		assertSame(sheet.getCell(0, 1), sheet.getFirstCell(LNTableCellType.INTEGER_CELL_TYPE));
	}
}
