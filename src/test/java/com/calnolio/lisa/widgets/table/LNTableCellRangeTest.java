/*
 * Checks the cell-range arithmetic of LNTableCellRange: normalizing corners, width, height and
 * containment, intersection, union of neighbours and cutting after a row or column. Each test
 * builds ranges from two corner cells through the range helper, so expected values compare by
 * equality and not by identity.
 */
package com.calnolio.lisa.widgets.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LNTableCellRangeTest {

	/**
	 * Builds a range from two corners given as row and column pairs; the corners may come in any
	 * order, as the normalization test shows.
	 */
	private static LNTableCellRange range(int row1, int col1, int row2, int col2) {
		return new LNTableCellRange(new LNTableCell(row1, col1), new LNTableCell(row2, col2));
	}

	/** The demo main's case: a cell beside a label-column range has no intersection. */
	@Test
	void intersectionOfDisjointAndOverlappingRanges() {
		// A single cell at row 7, column 1 is tested against a range over columns -2 to -1.
		// Negative columns are accepted, and because they lie left of column 1 the result is null.
		assertNull(new LNTableCellRange(new LNTableCell(7, 1)).getIntersection(range(0, -2, 9, -1)));
		// Rows 0 to 2 and 1 to 4 overlap in rows 1 to 2, and columns 0 to 2 and 2 to 5 overlap
		// only in column 2. The intersection is therefore rows 1 to 2 in column 2.
		assertEquals(range(1, 2, 2, 2), range(0, 0, 2, 2).getIntersection(range(1, 2, 4, 5)));
		// ranges that only share an edge do not intersect
		assertNull(range(0, 0, 1, 1).getIntersection(range(2, 0, 3, 1)));
	}

	@Test
	void cornersAreNormalizedWhateverTheirOrder() {
		// Corners (5,3) and (2,1) become first (2,1) and last (5,3). Width counts columns 1 to 3
		// inclusive, giving 3, and height counts rows 2 to 5, giving 4.
		LNTableCellRange r = range(5, 3, 2, 1);
		assertEquals(new LNTableCell(2, 1), r.getFirstPosition());
		assertEquals(new LNTableCell(5, 3), r.getLastPosition());
		assertEquals(3, r.getWidth());
		assertEquals(4, r.getHeight());
		assertTrue(r.contains(new LNTableCell(5, 1)));
		assertFalse(r.contains(new LNTableCell(6, 1)));
	}

	@Test
	void uniteMergesOnlyEdgeSharingNeighbours() {
		// Two ranges over rows 0 to 1 touch between columns 1 and 2 and join in either argument
		// order. The second assertion joins two ranges vertically across the border of rows 1 and
		// 2.
		assertEquals(range(0, 0, 1, 3), LNTableCellRange.unite(range(0, 2, 1, 3), range(0, 0, 1, 1)));
		assertEquals(range(0, 0, 3, 1), LNTableCellRange.unite(range(0, 0, 1, 1), range(2, 0, 3, 1)));
		// a gap, or a different height, gives no union
		assertNull(LNTableCellRange.unite(range(0, 0, 1, 1), range(0, 3, 1, 4)));
		// Columns 0 to 1 meet columns 2 to 3, but the row spans differ (0 to 1 against 0 to 2), so
		// the cells of both do not form one rectangle.
		assertNull(LNTableCellRange.unite(range(0, 0, 1, 1), range(0, 2, 2, 3)));
		assertNull(LNTableCellRange.unite(null, range(0, 0, 1, 1)));
	}

	@Test
	void cutKeepsTheRangeWhenTheCutLiesOutside() {
		// Cutting after row 3 splits rows 2 to 5 into 2 to 3 and 4 to 5. Cutting after column 1
		// splits columns 0 to 4 into 0 to 1 and 2 to 4.
		assertArrayEquals(new LNTableCellRange[] { range(2, 0, 3, 4), range(4, 0, 5, 4) }, range(2, 0, 5, 4).cutAfterRow(3));
		assertArrayEquals(new LNTableCellRange[] { range(2, 0, 5, 1), range(2, 2, 5, 4) }, range(2, 0, 5, 4).cutAfterColumn(1));
		// Row 5 is the range's last row and column -1 lies before its first column, so neither cut
		// splits it and a one-element array comes back.
		assertEquals(1, range(2, 0, 5, 4).cutAfterRow(5).length);
		assertEquals(1, range(2, 0, 5, 4).cutAfterColumn(-1).length);
	}

	@Test
	void missingCornerIsRefused() {
		// A null corner throws at construction, so no range ever exists with one corner missing.
		assertThrows(NullPointerException.class, () -> new LNTableCellRange(new LNTableCell(0, 0), null));
	}
}
