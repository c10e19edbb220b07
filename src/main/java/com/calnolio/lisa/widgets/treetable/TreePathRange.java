/*
 * Pairs a tree path with a column range to describe a run of cells in one treetable row. Both
 * parts must be non-null, and contains, equals and hashCode all use both.
 */
package com.calnolio.lisa.widgets.treetable;

import javax.swing.tree.TreePath;

/**
 * A tree path range describes a single TreePath and a range of columns.
 */
public class TreePathRange {

    private TreePath treePath;
    private ColumnRange columnRange;

    public TreePathRange(LNTreeTableCell aCell) {
        this(aCell.getTreePath(), aCell.getColumnRange());
    }

    /**
     * Rejects a null path or range with a NullPointerException that names the missing part, so
     * later methods can use both fields without null checks.
     */
    public TreePathRange(TreePath aTreePath, ColumnRange aColumnRanges) {
        if (aTreePath == null) {
            throw new NullPointerException("TreePath = null not allowed!");
        } else if (aColumnRanges == null) {
            throw new NullPointerException("ColumnRanges = null not allowed!");
        }
        treePath = aTreePath;
        columnRange = aColumnRanges;
    }

    public TreePath getTreePath() {
        return treePath;
    }

    public boolean isSingleCell() {
        return columnRange.isSingleCell();
    }

    public ColumnRange getColumnRange() {
        return columnRange;
    }

    /**
     * False for a null cell or a cell on another path; otherwise the column range decides whether
     * the cell's column lies inside it.
     */
    public boolean contains(LNTreeTableCell aTableCell) {
        return (aTableCell == null) ? false
                : aTableCell.getTreePath().equals(treePath) ? columnRange.contains(aTableCell.getColumn()) : false;
    }

    /**
     * Creates a new cell at the range's start column on this path.
     */
    public LNTreeTableCell getFirstCell() {
        return new LNTreeTableCell(treePath, columnRange.getStartColumn());
    }

    @Override
    public String toString() {
        return treePath + ";" + columnRange;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TreePathRange))
            return false;

        TreePathRange tpr = (TreePathRange) obj;

        return (columnRange.equals(tpr.columnRange) && treePath.equals(tpr.treePath));
    }

    /**
     * Combines both hashes with a multiplier of 29, so ranges that are equal under equals always
     * get the same hash.
     */
    @Override
    public int hashCode() {
        int result = treePath.hashCode();
        result = 29 * result + columnRange.hashCode();
        return result;
    }
}
