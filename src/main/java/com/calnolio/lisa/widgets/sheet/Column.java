/*
 * A column of a Sheet that adds layout settings (width, minimum width, adjusting weight) to the
 * shared properties its cells fall back to; cell lookup, count, index and removal are delegated to
 * the owning sheet.
 */
package com.calnolio.lisa.widgets.sheet;

public class Column extends CommonProperties {
    private Sheet sheet;

    // Columns
    private int columnWidth = 80;
    private double columnWeight = 0d;
    private int minimumColumnWidth = 5;

    Column(Sheet sheet) {
        this.sheet = sheet;
    }

    public Cell getCell(int row) {
        return sheet.getCell(sheet.getRow(row), this);
    }

    public int getCellCount() {
        return sheet.getRowCount();
    }

    public int getColumnIndex() {
        return sheet.indexOf(this);
    }

    public void setMinimumColumnWidth(int minimumColumnWidth) {
        this.minimumColumnWidth = minimumColumnWidth;
    }

    public int getMinimumColumnWidth() {
        return minimumColumnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * See {@link #setMinimumColumnWidth}.
     * @return the maximum of {@link #setColumnWidth(int)} and the {@link #getMinimumColumnWidth()}.
     */
    public int getColumnWidth() {
        // Example: with a minimum of 5 and a set width of 3 the reported width is 5; the default
        // set width of 80 is returned unchanged.
        return Math.max(getMinimumColumnWidth(), columnWidth);
    }

    public double getColumnWeight() {
        return columnWeight;
    }

    public void setColumnAdjustingWeight(double columnWeight) {
        this.columnWeight = columnWeight;
    }

    public Sheet getSheet() {
        return sheet;
    }

    /**
     * Removes a column from the sheet.
     */
    public void remove() {
        sheet.removeColumn(this);
    }
}
