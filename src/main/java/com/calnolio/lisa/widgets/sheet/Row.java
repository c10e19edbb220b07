/*
 * A row of a Sheet that adds a row height, defaulting to the font's default content height, to the
 * shared properties its cells fall back to. Cell lookup, count, index and removal are delegated to
 * the owning sheet.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.util.LNFont;

public class Row extends CommonProperties {
    private Sheet sheet;

    // Rows
    private int rowHeight = LNFont.getDefaultContentHeigth();

    Row(Sheet sheet) {
        this.sheet = sheet;
    }

    public Cell getCell(int column) {
        return sheet.getCell(this, sheet.getColumn(column));
    }

    public int getCellCount() {
        return sheet.getColumnCount();
    }

    public int getRowIndex() {
        return sheet.indexOf(this);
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

    /**
     * Remove a row
     */
    public void remove() {
        sheet.removeRow(this);
    }
}
