package com.calnolio.lisa.widgets.sheet;

/**
 * Lets an outside component supply and store column and row-label widths and weights by index.
 */
public interface ColumnWidthController {
    /**
     * Return a column width.
     *
     * @param column column index
     * @return column width
     */
    int getColumnWidth(int column);

    /**
     * Return a column weight.
     *
     * @param column column index
     * @return column weight
     */
    double getColumnAdjustingWeight(int column);

    /**
     * Return a row label width.
     *
     * @param row column index
     * @return row label width
     */
    int getRowLabelWidth(int row);

    /**
     * Return a row label weight
     *
     * @param labelNumber row label index
     * @return row label weight
     */
    double getRowLabelAdjustingWeight(int labelNumber);

    /**
     * Set a column width.
     *
     * @param column column index
     * @param width column width
     * @return width could be set
     */
    boolean setColumnWidth(int column, int width);
    /**
     * Set the column weight.
     * @param columnIndex column index
     * @param weight column weight
     * @return weight could be set
     */
    boolean setColumnAdjustingWeight(int columnIndex, double weight);

    /**
     * Set the row label width.
     * @param columnIndex column index
     * @param width row label width
     * @return row label width could be set
     */
    boolean setRowLabelWidth(int columnIndex, int width);
}
