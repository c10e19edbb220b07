/*
 * A single-cell TreePathRange whose column range starts and ends at one column; getColumn reads
 * that column and getNode the path's last component, or null for a null path.
 */
package com.calnolio.lisa.widgets.treetable;

import javax.swing.tree.TreePath;

public class LNTreeTableCell extends TreePathRange {

    public LNTreeTableCell(TreePath treePath, int column) {
        super(treePath, new ColumnRange(column, column));
    }

    public int getColumn() {
        return getColumnRange().getStartColumn();
    }

    public Object getNode() {
        if (getTreePath() == null)
            return null;
        return getTreePath().getLastPathComponent();
    }

    @Override
    public String toString() {
        return "[" + getTreePath() + ";" + getColumn() + "]";
    }

}
