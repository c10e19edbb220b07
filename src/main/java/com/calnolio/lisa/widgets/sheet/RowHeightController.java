package com.calnolio.lisa.widgets.sheet;

/**
 * Lets an outside component supply and store row heights and column-label heights by index.
 */
public interface RowHeightController {
    /**
     * Return a row height.
     *
     * @param row row index
     * @return row height
     */
    int getRowHeight(int row);

    /**
     * Return a column label height
     *
     * @param i column label index
     * @return label height
     */
    int getColumnLabelheight(int i);

    /**
     * Set a row height for a specified row.
     *
     * @param row row index
     * @param height row height
     * @return the height could be set
     */
    boolean setRowHeight(int row, int height);

    /**
     * Set a column label height for a specified row.
     *
     * @param row row index
     * @param height row height
     * @return the height could be set
     */
    boolean setColumnLabelHeight(int row, int height);
}
