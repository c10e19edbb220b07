/*
 * An immutable row and column pair identifying a table cell. A negative row marks a column label,
 * and a negative column with a non-negative row marks a row label. Equality and hashing use both
 * coordinates, and the shared CellComparator orders cells by row, then by column.
 */
package com.calnolio.lisa.widgets.table;

import java.util.Comparator;

/**
 * Is an aggregation of a row and a column which identifies a table cell.
 */
public class LNTableCell implements TableCell {
    public static final int NO_ROW_OR_COLUMN = -9999;
    private static CellComparator cellComparator;
    private final int row;
    private final int column;
    
    public LNTableCell() {
        this(0, 0);
    }
    
    public LNTableCell(int row, int column) {
        this.row = row;
        this.column = column;
    }
    
    public LNTableCell(LNTableCell cell) {
        this(cell.getRow(), cell.getColumn());
    }
    
    /**
     * Any negative row counts, so (-1, -1) is a column label, not a row label.
     */
    public boolean isColumnLabel() {
        return row < 0;
    }
    
    public boolean isRowLabel() {
        return row >= 0 && column < 0;
    }
    
    public boolean isLabel() {
        return isColumnLabel() || isRowLabel();
    }
    
    /**
     * Returns a new cell without bounds checks; for example (0, 2) moved by (-1, 0) gives (-1, 2),
     * which is a column label.
     */
    public LNTableCell move(int rowOffset, int columnOffset) {
        return new LNTableCell(this.row + rowOffset, this.column + columnOffset);
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses instanceof, so an instance of a subclass with the same coordinates compares equal.
        if (!(o instanceof LNTableCell))
            return false;

        final LNTableCell cellType = (LNTableCell) o;

        if (column != cellType.column)
            return false;
        if (row != cellType.row)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Equal cells always hash alike, but different cells can collide; for example (1, 2) and
        // (0, 10002) both give 10002, and equals then tells them apart.
        return row * 10000 + column;
    }

    @Override
    public String toString() {
        return "LNTableCellPosition=[row=" + row + ",column=" + column + "]";
    }

    /**
     * Created on first request and reused afterwards; the comparator holds no state.
     */
    public static CellComparator getCellComparator() {
        if (cellComparator == null) {
            cellComparator = new CellComparator();
        }
        return cellComparator;
    }

    public static class CellComparator implements Comparator<LNTableCell> {
        @Override
        public int compare(LNTableCell cell1, LNTableCell cell2) {
            // Two identical references, including two nulls, give 0; a single null argument fails
            // at getRow.
            if (cell1 == cell2) {
                return 0;
            } else {
                // Row-major order: (1, 5) sorts before (2, 0) because rows are compared first, and
                // columns only break ties.
                if (cell1.getRow() < cell2.getRow()) {
                    return -1;
                } else if (cell1.getRow() > cell2.getRow()) {
                    return 1;
                } else {
                    if (cell1.getColumn() < cell2.getColumn()) {
                        return -1;
                    } else if (cell1.getColumn() > cell2.getColumn()) {
                        return 1;
                    }
                    return 0;
                }
            }
        }
    }
}
