/*
 * Checks LNTableSelection: equality by the covered cells plus the focus, the bounds and kind of a
 * multi-range selection, and how the focused cell is chosen when the given focus lies outside the
 * ranges.
 */
package com.calnolio.lisa.widgets.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LNTableSelectionTest {

	private static LNTableCellRange range(int row1, int col1, int row2, int col2) {
		return new LNTableCellRange(new LNTableCell(row1, col1), new LNTableCell(row2, col2));
	}

	/**
	 * Passes null for the two trailing arguments. Even so, the keyboard traverse cell still ends
	 * up as the given focus, as the fallback test shows.
	 */
	private static LNTableSelection selection(LNTableCell focus, LNTableCellRange... ranges) {
		return new LNTableSelection(ranges, focus, null, null);
	}

	/** As in the demo main: the same cells split into other ranges make an equal selection. */
	@Test
	void selectionsCoveringTheSameCellsAreEqual() {
		LNTableCell focus = new LNTableCell(0, 0);
		// Both selections cover cells (0,0), (0,1) and (1,0). The first splits them into a row
		// pair plus one cell, the second into a column pair plus one cell.
		LNTableSelection rowsFirst = selection(focus, range(0, 0, 0, 1), range(1, 0, 1, 0));
		LNTableSelection columnsFirst = selection(focus, range(0, 0, 1, 0), range(0, 1, 0, 1));
		assertEquals(rowsFirst, columnsFirst);
		// The same cells with focus (0,1) instead of (0,0) are not equal. The full 2 by 2 range
		// also adds cell (1,1), so it is not equal either.
		assertNotEquals(rowsFirst, selection(new LNTableCell(0, 1), range(0, 0, 1, 0), range(0, 1, 0, 1)));
		assertNotEquals(rowsFirst, selection(focus, range(0, 0, 1, 1)));
	}

	@Test
	void boundsAndKindOfAMultiRangeSelection() {
		LNTableSelection sel = selection(new LNTableCell(4, 4), range(1, 2, 3, 2), range(4, 4, 6, 7));
		assertTrue(sel.isMultiRangeSelected());
		assertFalse(sel.isSingleCellSelected());
		// Bounds span all ranges, rows 1 to 6 and columns 2 to 7, although the gap between the two
		// ranges is not selected.
		assertEquals(1, sel.getFirstSelectedRow());
		assertEquals(6, sel.getLastSelectedRow());
		assertEquals(2, sel.getFirstSelectedColumn());
		assertEquals(7, sel.getLastSelectedColumn());
		assertTrue(sel.contains(new LNTableCell(5, 5)));
		// (4,2) lies inside those bounds but in neither range, so contains checks the ranges
		// themselves and not the bounding box.
		assertFalse(sel.contains(new LNTableCell(4, 2)));
		// The two-int constructor selects the one cell at that row and column.
		assertTrue(new LNTableSelection(3, 3).isSingleCellSelected());
	}

	/** A focus outside the ranges moves to the first selected cell and stays the keyboard anchor. */
	@Test
	void focusOutsideTheRangesFallsBackToTheFirstCell() {
		LNTableCell outside = new LNTableCell(9, 9);
		LNTableSelection sel = selection(outside, range(2, 3, 4, 5));
		// (9,9) lies outside rows 2 to 4 and columns 3 to 5, so the focus moves to the top-left
		// cell (2,3). The keyboard traverse cell still keeps (9,9).
		assertEquals(new LNTableCell(2, 3), sel.getFocusedCell());
		assertEquals(outside, sel.getVirtualKeyboardTraverseCell());
		// Without a focus, ranges alone do not count as a selection.
		assertFalse(selection(null, range(2, 3, 4, 5)).isSelected());
		assertFalse(LNTableSelection.EMPTY.isSelected());
	}
}
