/*
 * A column of label cells beside the sheet's rows, with one LabelCell per row bound to the sheet's
 * row at the same index, plus its own width (default 100) and adjusting weight. The
 * package-private insert, append and remove methods must be called in step with the sheet's rows.
 */
package com.calnolio.lisa.widgets.sheet;

import java.util.ArrayList;
import java.util.List;

public class RowLabels extends CommonProperties {
    private List labelCells = new ArrayList();
    private Sheet sheet;

    // Columns
    private int columnWidth = 100;
    private double columnWeight = 0.0d;

    RowLabels(Sheet sheet) {
        this.sheet = sheet;
    }

    public LabelCell getLabelCell(int row) {
        if (row < 0) {
            return null;
        }
        return (LabelCell) labelCells.get(row);
    }

    /*
        Resets all labels.
     */
    void reset() {
        // Clears the cells and restores width 100 and weight 0, but leaves the inherited
        // properties as they were set.
        labelCells.clear();
        columnWidth = 100;
        columnWeight = 0.0d;
    }

    public int getLabelCellCount() {
        return labelCells.size();
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public double getColumnWeight() {
        return columnWeight;
    }

    public void setColumnAdjustingWeight(double columnWeight) {
        this.columnWeight = columnWeight;
    }

    public int getColumnIndex() {
        return sheet.indexOfRowLabels(this);
    }

    public Sheet getSheet() {
        return sheet;
    }

    void removeLabelCell(int row) {
        labelCells.remove(row);
    }

    void insertLabelCell(int row) {
        labelCells.add(row, new LabelCell(this, sheet.getRow(row)));
    }

    void appendLabelCell() {
        labelCells.add(new LabelCell(this, sheet.getRow(labelCells.size())));
    }
}
