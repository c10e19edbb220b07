package com.calnolio.lisa.widgets.table;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import ln.base_util.Util;

public class LNTableSelection implements TableSelection {

    /**
     * A null cell makes the constructor return early, so ranges and every cell field stay null.
     */
    public static final LNTableSelection EMPTY = new LNTableSelection((LNTableCell) null);
	
	// cell of the virtual keyboard traversal
	private LNTableCell virtualKeyboardTraverseCell = null;
	
	// cell of the virtual keyboard selection
	private LNTableCell virtualKeyboardSelectCell = null;
	
	// cell that is focused
	private LNTableCell focusedCell = null;
	
	// list of all ranges that are selected
	private LNTableCellRange[] ranges = null;
	
	private LNTableCellSelectionPosition visibilityPosition = LNTableCellSelectionPosition.DEFAULT; 

	private final List<TableCell> selectedCells = new ArrayList<>();

	/**
	 * Constructor for single cell selection.
	 * @param row Row number of the only cell.
	 * @param column Column number of the only cell.
	 */
	public LNTableSelection(int row, int column) {
		this(new LNTableCell(row, column));
	}

	/**
	 * Constructor for single cell selection.
	 * @param cell Index of the only cell.
	 */
	public LNTableSelection(LNTableCell cell) {
		this(cell, cell, cell);
	}

    /**
     * Constructor for single cell selection.
     * @param selectedCell Cell that is selected and focused.
     */
    public LNTableSelection(LNTableCell selectedCell, LNTableCell virtualKeyboardTraverseCell, LNTableCell virtualKeyboardSelectCell) {
        // A null selectedCell produces null ranges, which makes the selection empty.
        this(selectedCell != null ? new LNTableCellRange[]{new LNTableCellRange(selectedCell)} : null, selectedCell, virtualKeyboardTraverseCell, virtualKeyboardSelectCell);
    }

    /**
     * Constructor for single range selection.
     * @param rangeArray Range that is selected.
     * @param focussedCell Cell that is focused.
     */
    public LNTableSelection(LNTableCellRange rangeArray, LNTableCell focussedCell, LNTableCell virtualKeyboardTraverseCell, LNTableCell virtualKeyboardSelectCell) {
        this(new LNTableCellRange[]{rangeArray}, focussedCell, virtualKeyboardTraverseCell, virtualKeyboardSelectCell);
    }

	/**
	 * Constructor for multiple range selection. If the focused cell is not inside the selected ranges,
	 * the first cell of the first range is focused instead.
	 * @param rangeArray List of all cell indices that are selected.
	 * @param focussedCell Cell that is focused.
	 */
	public LNTableSelection(LNTableCellRange[] rangeArray, LNTableCell focussedCell, LNTableCell virtualKeyboardTraverseCell, LNTableCell virtualKeyboardSelectCell) {
        super();

        // Each missing keyboard cell falls back to the one before it: traverse to focus, then
        // select to traverse.
        if (virtualKeyboardTraverseCell == null) {
            virtualKeyboardTraverseCell = focussedCell;
        }

        if (virtualKeyboardSelectCell == null) {
            virtualKeyboardSelectCell = virtualKeyboardTraverseCell;
        }

        // Returns before the fallbacks are stored. Without a focus the selection is empty, even
        // when ranges were given.
        if (focussedCell == null) {
            return;
        }

        this.ranges = normalizeRanges(rangeArray);
        if (!isSelected()) {
            return;
        }
        // A focus outside the ranges is replaced by the first cell of the first sorted range. The
        // requested cell is kept as the keyboard anchor.
        if (contains(focussedCell)) {
            this.focusedCell = focussedCell;
            this.virtualKeyboardTraverseCell = virtualKeyboardTraverseCell;
            this.virtualKeyboardSelectCell = virtualKeyboardSelectCell;
        } else {
            this.focusedCell = getRangeAt(0).getFirstPosition();
            this.virtualKeyboardTraverseCell = focussedCell;
            this.virtualKeyboardSelectCell = focussedCell;
        }
    }

	@Override
	public LNTableCell getFocusedCell() {
		return focusedCell;
	}

	@Override
	public List<TableCell> getSelectedCells() {
		// Computed once and cached. Callers share the returned mutable list.
		if (ranges != null && ranges.length != 0 && selectedCells.isEmpty()) {
			for (int i = 0; i < ranges.length; i++) {
				final LNTableCellRange currentRange = ranges[i];
				for (int row = currentRange.getFirstPosition().getRow(); row <= currentRange.getLastPosition().getRow(); row++) {
					for (int column = currentRange.getFirstPosition().getColumn(); column <= currentRange.getLastPosition().getColumn(); column++) {
						selectedCells.add(new LNTableCell(row, column));
					}
				}
			}
		}

		return selectedCells;
	}

	public LNTableCell getVirtualKeyboardTraverseCell() {
		return virtualKeyboardTraverseCell;
	}
	
	public LNTableCell getVirtualKeyboardSelectCell() {
		return virtualKeyboardSelectCell;
	}
	
	public LNTableCellRange getRangeAt(int index) {
		return ranges[index];
	}
	
	public int getRangeCount() {
		if (ranges != null) {
			return ranges.length;
		} else {
			return 0;
		}
	}

	public boolean contains(LNTableCell cell) {
		if (this.ranges == null || cell == null) {
			return false;
		}
		
		for (LNTableCellRange range: ranges) {
			if (range.contains(cell)) {
				return true;
			}
		}
		
		return false;
	}

    /**
     * Specifies whether the selection is composed only of one range
     * @return true iff the selection contains exactly one range, false otherwise
     */
    public boolean isSingleRangeSelected() {
        return (getRangeCount() == 1);
    }

    /**
     * Specifies whether the selection is composed only of one single cell
     * @return true iff the selection contains exactly one single selected cell, false otherwise
     */
    public boolean isSingleCellSelected() {
        return isSingleRangeSelected() && getRangeAt(0).isSingleCell();
    }

    /**
     * Specifies whether the selection is composed of multiple ranges
     * @return true iff the selection is composed of multiple ranges
     */
    public boolean isMultiRangeSelected() {
        return getRangeCount() > 1;
    }

    /**
     * Specifies whether something is selected at all
     * @return true iff something is selected by one or multiple ranges or cells; false, if no ranges or no cells are selected
     */
    public boolean isSelected() {
        return getRangeCount() > 0;
    }

    /**
     * Returns a CellIterator that iterates over all selected cells.
     * @param table a table to remove hidden cells from the iterated cells
     * @return the iterator; Only iterates over cells that are not hidden by spanned cells.
     */
    public CellIterator selectedCellIterator(final LNTable table) {
        return new SelectionCellIterator(ranges, table);
    }

	public LNTableSelection createClone(LNTableCell newFocusedSelectedCell)
	{
		LNTableSelection selection = new LNTableSelection(ranges, newFocusedSelectedCell, newFocusedSelectedCell, newFocusedSelectedCell);
		selection.setVisibilityPosition(getVisibilityPosition());
		return selection;
	}
	
	/**
	 * The smallest row of all selected rows.
	 * @return See above.
	 */
	public int getFirstSelectedRow() {
		int minRow = Integer.MAX_VALUE;

		// When nothing is selected these return the MAX_VALUE or MIN_VALUE sentinels.
		for (int i = 0; i < getRangeCount(); i++) {
			minRow = Math.min(getRangeAt(i).getFirstPosition().getRow(), minRow);
		}

		return minRow;
	}

	/**
	 * The largest row of all selected rows.
	 * @return See above.
	 */
	public int getLastSelectedRow() {
		int maxRow = Integer.MIN_VALUE;

		for (int i = 0; i < getRangeCount(); i++) {
			maxRow = Math.max(getRangeAt(i).getLastPosition().getRow(), maxRow);
		}

		return maxRow;
	}

	/**
	 * The smallest column of all selected columns.
	 * @return See above.
	 */
	public int getFirstSelectedColumn() {
		int minCol = Integer.MAX_VALUE;

		for (int i = 0; i < getRangeCount(); i++) {
			minCol = Math.min(getRangeAt(i).getFirstPosition().getColumn(), minCol);
		}

		return minCol;
	}

	/**
	 * The largest column of all selected columns.
	 * @return See above.
	 */
	public int getLastSelectedColumn() {
		int maxCol = Integer.MIN_VALUE;

		for (int i = 0; i < getRangeCount(); i++) {
			maxCol = Math.max(getRangeAt(i).getLastPosition().getColumn(), maxCol);
		}

		return maxCol;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof LNTableSelection)) {
			return false;
		}

		LNTableSelection sel = (LNTableSelection) obj;
		// Equality covers the focus, both keyboard cells, the visibility position and the covered
		// cells. Ranges are compared by geometric area, so different splits of the same cells
		// count as equal.
		if (!Util.equals(focusedCell, sel.focusedCell)) {
			return false;
		}
		
		if (!Util.equals(virtualKeyboardTraverseCell, sel.virtualKeyboardTraverseCell)) {
			return false;
		}
		
		if (!Util.equals(virtualKeyboardSelectCell, sel.virtualKeyboardSelectCell)) {
			return false;
		}

		if (!Util.equals(visibilityPosition, sel.visibilityPosition)) {
			return false;
		}

		// compare both selections
		Area thisAreaA = new Area();
		Area otherAreaA = new Area();

		for (int i = 0; i < sel.getRangeCount(); i++) {
			LNTableCellRange range = sel.getRangeAt(i);
			otherAreaA.add(new Area(range.toRectangle()));
		}

		for (int i = 0; i < this.getRangeCount(); i++) {
			LNTableCellRange range = this.getRangeAt(i);
			thisAreaA.add(new Area(range.toRectangle()));
		}

		return thisAreaA.equals(otherAreaA);
	}

	@Override
	public int hashCode() {
		// A constant hash keeps hashCode consistent with the area-based equals.
		return 0;
	}

	/**
	 * Return a string that describes the selection. Useful for debugging.
	 * @return See above.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("LNTableSelection");
		sb.append("[");
		sb.append("focusesCell=").append(focusedCell).append("; ");
		sb.append("virtualKeyboardTraversCell=").append(virtualKeyboardTraverseCell).append("; ");
		sb.append("virtualKeyboardSelectCell=").append(virtualKeyboardSelectCell).append("; ");
		if (ranges != null) {
			sb.append("selection=[");
			for (int i = 0; i < ranges.length; i++) {
				sb.append(ranges[i].toString());
				
				if (i != ranges.length - 1) {
					sb.append(",");
				}
			}
			sb.append("]");
		} else {
			sb.append("selection=null");
		}

		sb.append("]");
		return sb.toString();
	}

	/**
	 * Set the position which is visually used for this selection
	 * @param visibilityPosition The position inside the selection where the table should scroll
	 */
	public void setVisibilityPosition(final LNTableCellSelectionPosition visibilityPosition)
	{
		this.visibilityPosition = visibilityPosition;
	}

	/**
	 * Get the visibility position for this selection.
	 */
	public LNTableCellSelectionPosition getVisibilityPosition()
	{
		return visibilityPosition;
	}

	private LNTableCellRange[] normalizeRanges(LNTableCellRange[] rangesArray) {
		if (rangesArray == null) {
			return null;
		}

		// unite ranges where possible
		ArrayList<LNTableCellRange> rangesList = new ArrayList<LNTableCellRange>();
		Collections.addAll(rangesList, rangesArray);
		for (int i = 0; i < rangesList.size() - 1; i++) {
			LNTableCellRange currentRange = rangesList.get(i);

			for (int j = i + 1; j < rangesList.size(); j++) {
				LNTableCellRange compareRange = rangesList.get(j);

				LNTableCellRange newRange = LNTableCellRange.unite(currentRange, compareRange);

				// if both ranges could be united, replace both old ranges with the new one
				if (newRange != null) {
					// Removal is by equality and the merged range goes to the front, so the index
					// comparison continues against the merged range.
					rangesList.remove(currentRange);
					rangesList.remove(compareRange);
					rangesList.add(0, newRange);
					currentRange = newRange;

					// check the same index again
					j--;
				}
			}
		}

		// sort all ranges
		rangesArray = rangesList.toArray(new LNTableCellRange[rangesList.size()]);
		// Merged ranges are sorted so that getRangeAt(0) is deterministic.
		Arrays.sort(rangesArray, LNTableCellRange.getRangeComparator());

		return rangesArray;
	}




	/**
	 * Shows that two different splits of an L-shape produce equal Areas. Prints true.
	 */
	public static void main(String[] args) {
		Rectangle a = new Rectangle(0, 0, 2, 1);
		Rectangle b = new Rectangle(0, 1, 1, 1);
		Rectangle c = new Rectangle(0, 0, 1, 2);
		Rectangle d = new Rectangle(1, 0, 1, 1);
		Area thisAreaA = new Area();
		thisAreaA.add(new Area(a));
		thisAreaA.add(new Area(b));
		Area otherAreaA = new Area();
		otherAreaA.add(new Area(c));
		otherAreaA.add(new Area(d));
		boolean temp = thisAreaA.equals(otherAreaA);
		System.out.println(temp);
	}


	/** 
	 * An iterator over cells
	 *
	 */
	public static abstract class CellIterator implements Iterator<LNTableCell> {

		@Override
		public final LNTableCell next() {
			return nextCell();
		}

		/**
		 * Iterators that implement {@code CellIterator} do not support {@link #remove()} and throw UnsupportedOperationException.
		 * @throws UnsupportedOperationException Can't remove cells from this iterator.
		 */
		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns the next cell.
		 * @return the next cell
		 */
		abstract public LNTableCell nextCell();
	}

	/**
	 * A cell iterator for an LNTableSelection
	 */
	private static class SelectionCellIterator extends CellIterator {
		/**
		 * The LNTable, where the cells should be in
		 */
		final private LNTable table;
		/**
		 * The selected ranges
		 */
		private final LNTableCellRange[] ranges;
		/**
		 * The cell iterator for the current range
		 */
		private VisibleCellIterator currentCellIterator = null;
		/**
		 * The current range's index
		 */
		int rangeIndex;

		private SelectionCellIterator(final LNTableCellRange[] ranges, final LNTable table) {
			// The range array is copied, so later changes to it do not affect an iteration in
			// progress.
			this.ranges = ranges == null?null:Arrays.copyOf(ranges, ranges.length);
			this.table = table;
			rangeIndex = 0;
			if (ranges == null || ranges.length <= 0) {
				return;
			}
			currentCellIterator = new VisibleCellIterator(new RangeCellIterator(ranges[rangeIndex]), table);
		}

		@Override
		public boolean hasNext() {
			if (currentCellIterator == null) {
				return false;
			}

			while (true) {
				if (currentCellIterator.hasNext()) {
					return true;
				}

				// Empty ranges are skipped until the last range is exhausted.
				if (rangeIndex == ranges.length - 1) {
					return false;
				}

				++rangeIndex;
				currentCellIterator = new VisibleCellIterator(new RangeCellIterator(ranges[rangeIndex]), table);
			}
		}

		@Override
		public LNTableCell nextCell() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			} else {
				return currentCellIterator.nextCell();
			}
		}
	}

    /**
     * An iterator over cells that iterates over cells from a CellIterator and checks for hidden cells,
     * which will not be iterated over
     */
    private static class VisibleCellIterator extends CellIterator {
        /**
         * The reference to the cell iterator
         */
        final private CellIterator source;

        /**
         * The pending cell, if there is one
         */
        LNTableCell pendingCell;

        /**
         * The attached table
         */
        final private LNTable table;

        public VisibleCellIterator(CellIterator source, LNTable table) {
            this.table = table;
            this.source = source;
        }

        @Override
        public boolean hasNext() {
            while (true) {
                if (pendingCell != null) return true;

                if (source.hasNext()) {
                    pendingCell = source.nextCell();
                } else {
                    return false;
                }

                // A cell covered by a spanned cell is dropped, and the loop pulls the next one.
                if (table.isCellHiddenBySpannedCell(pendingCell)) {
                    pendingCell = null;
                }
            }
        }

        @Override
        public LNTableCell nextCell() {
            if (hasNext()) {
                LNTableCell next = pendingCell;
                pendingCell = null;
                return next;
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

	/**
	 * A cell iterator for a {@link LNTableCellRange}.
	 */
	private static class RangeCellIterator extends CellIterator {
		private final int firstColumn;
		private final int lastRow;
		private final int lastColumn;

		private int row;
		private int column;

		public RangeCellIterator(LNTableCellRange range) {
			firstColumn = range.getFirstPosition().getColumn();
			lastRow = range.getLastPosition().getRow();
			lastColumn = range.getLastPosition().getColumn();

			row = range.getFirstPosition().getRow();
			column = firstColumn;
		}

		@Override
		public boolean hasNext() {
			// Row-major order. Once row passes lastRow the iterator is exhausted.
			return row <= lastRow && column <= lastColumn;	
		}

		@Override
		public LNTableCell nextCell() {
			LNTableCell current = new LNTableCell(row, column);

			column++;
			if (column > lastColumn) {
				row++;
				column = firstColumn;
			}

			return current;
		}
	}


}
