/*
 * A header row of label cells above the sheet's columns, with one LabelCell per column plus a list
 * of row-label cells, both indexed by position. The package-private insert, append and remove
 * methods must be called in step with the sheet's column and row changes. Each new label cell is
 * bound to the sheet's column or row labels at the same index.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.util.LNFont;

import java.util.ArrayList;
import java.util.List;

public class ColumnLabels extends CommonProperties {
    private List labelCells = new ArrayList();
    private List rowLabelCells = new ArrayList();
    private Sheet sheet;

    // Rows
    private int rowHeight = LNFont.getDefaultContentHeigth();

    ColumnLabels(Sheet sheet) {
        this.sheet = sheet;
    }

    /**
     * A negative index returns null instead of throwing, but an index past the end still throws
     * from the list.
     */
    public LabelCell getLabelCell(int column) {
        if (column < 0) {
            return null;
        }
        return (LabelCell) labelCells.get(column);
    }

    public LabelCell getRowLabelCell(int row) {
        if (row < 0) {
            return null;
        }
        return (LabelCell) rowLabelCells.get(row);
    }

    /*
        Resets all labels.
     */
    void reset() {
        labelCells.clear();
        rowLabelCells.clear();
        rowHeight = 20;
    }

    public int getLabelCellCount() {
        return labelCells.size();
    }

    public int getRowLabelCellCount() {
        return rowLabelCells.size();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public Sheet getSheet() {
        return sheet;
    }

    void removeLabelCell(int column) {
        labelCells.remove(column);
    }

    void insertLabelCell(int column) {
        labelCells.add(column, new LabelCell(this, sheet.getColumn(column)));
    }

    void appendLabelCell() {
        // The new cell is bound to the column at the current list size, so the sheet must already
        // hold that column.
        labelCells.add(new LabelCell(this, sheet.getColumn(labelCells.size())));
    }

    void removeRowLabelCell(int row) {
        rowLabelCells.remove(row);
    }

    void insertRowLabelCell(int row) {
        rowLabelCells.add(row, new LabelCell(this, sheet.getRowLabels(row)));
    }

    void appendRowLabelCell() {
        rowLabelCells.add(new LabelCell(this, sheet.getRowLabels(rowLabelCells.size())));
    }

    int getIndex() {
        return sheet.indexOfColumnLabels(this);
    }
}
